/*
 * Keeps app settings and cached data in three places behind one lazily created shared instance.
 * Small values such as the config, boot info and first-video flag go to the SharedPreferences file
 * config. Per-user flags, the user, the user action and reading times are columns of the book_read
 * row whose id is BookContentProvider.default_id, reached through the ContentResolver. Home data
 * is a text file under Constant.DOWNLOAD_CACHE. Objects are turned to and from JSON with
 * OkHttpClientManager.GSON. Each row update targets only that row, and each row getter falls back
 * to a default when the cursor is null or empty.
 */
package com.bribeno.xblibrary.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.FileUitil;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.Boot;
import com.bribeno.xblibrary.model.ConfigModel;
import com.bribeno.xblibrary.model.Home;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.UserAction;

public class Cache {
    private final String HOME_CONFIG_DATA = "HOME_CONFIG_DATA";
    private final String IS_FIRST_WATCH_VIDEO = "IS_FIRST_WATCH_VIDEO";
    private final String LOGIN_WEIXIN_JAVASCRIPT = "LOGIN_WEIXIN_JAVASCRIPT";
    private final String BOOT_INF0 = "BOOT_INF0";
    /**
     * Static and set only on the first getInstance call; contexts passed in later calls are not
     * used.
     */
    private static ContentResolver contentResolver;
    private SharedPreferences sharedPreferences;
    /**
     * volatile lets the double-checked locking in getInstance publish the instance so that other
     * threads see its fields already set.
     */
    private static volatile Cache cacheInstance;
    private Uri uri = Uri.parse("content://" + BookContentProvider.AUTHORITY + "/book_read");

    public static Cache getInstance(Context context){
        if (cacheInstance == null){
            synchronized (Cache.class){
                if (cacheInstance == null){
                    Cache created = new Cache();
                    created.sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
                    contentResolver = context.getContentResolver();
                    // Publishing only after sharedPreferences and contentResolver are assigned
                    // means no caller gets an instance with those still null.
                    cacheInstance = created;
                }
            }
        }
        return cacheInstance;
    }

    public void setFirstWatchVideo(){
        sharedPreferences.edit().putBoolean(IS_FIRST_WATCH_VIDEO, false).apply();
    }

    /**
     * Reads true until setFirstWatchVideo has stored false; nothing here sets it back to true.
     */
    public boolean isFirstWatchVideo(){
        return sharedPreferences.getBoolean(IS_FIRST_WATCH_VIDEO, true);
    }

    public void setConfig(ConfigModel config) {
        // A null config gives a null string, and SharedPreferences treats putString with null as a
        // removal, so getConfig then returns a new ConfigModel.
        String jsonStr = setDataList(config);
        sharedPreferences.edit().putString(HOME_CONFIG_DATA, jsonStr).apply();
    }

    public ConfigModel getConfig() {
        ConfigModel configModel;
        String js = sharedPreferences.getString(HOME_CONFIG_DATA, null);
        // A missing key yields a freshly constructed ConfigModel rather than null.
        configModel = js == null ? new ConfigModel() :  OkHttpClientManager.GSON.fromJson(js, ConfigModel.class);
        return configModel;
    }

    public void setFirstWatchXbook(){
        ContentValues cv = new ContentValues();
        cv.put("isFristBook",false);
        // Touches only row default_id. If that row is absent, nothing
        // changes.
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public boolean isFirstWatchXbook(){
        boolean isFirst = true;
        // Queries the whole-table URI with id=? bound to default_id, so only rows with that id
        // come back.
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("isFristBook");
            System.out.println(c.getString(columnIndex));
            // The flag was stored as 1 or 0, so 1 maps to true; with no matching row the method
            // falls through to true.
            long var = c.getLong(columnIndex);
            c.close();
            return var==1 ? true : false ;
        } else if (c!=null) {
            c.close();
        }
        return isFirst;
    }

    public void setHomeData(Home homeData){
        String fileName = "home_data.txt";
        String jsonStr = setDataList(homeData);
        // When homeData is null nothing is written, and any earlier home_data.txt stays in place.
        if (jsonStr!=null)
            FileUitil.writeTxtToFile(jsonStr, Constant.DOWNLOAD_CACHE,fileName);
    }

    public Home getHomeData(){
        String fileName = "home_data.txt";
        String homeJson = FileUitil.readFile(Constant.DOWNLOAD_CACHE+fileName);
        // A null read gives null; otherwise the file text is parsed as Home.
        return homeJson==null ? null : OkHttpClientManager.GSON.fromJson(homeJson, Home.class);
    }

    /**
     * 获取要保存的Json串
     */
    private <T> String setDataList(T datalist){
        return datalist == null? null : OkHttpClientManager.GSON.toJson(datalist);
    }

    /**
     * Stores the string unchanged, so the caller must pass JSON that getUser can parse as User.
     */
    public void setUser(String user) {
        ContentValues cv = new ContentValues();
        cv.put("user",user);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public void setUser(User user) {
        // A null user leaves the stored value untouched; clearLoginInfo is the way to clear it.
        if (user!=null){
            ContentValues cv = new ContentValues();
            cv.put("user",OkHttpClientManager.GSON.toJson(user));
            contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
        }
    }

    public User getUser(){
        User user = null;
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("user");
            String user1 = c.getString(columnIndex);
            c.close();
            // Short values count as no user: the empty string written by clearLoginInfo has length
            // 0 and fails this test, so null is returned.
            if (user1!=null && user1.length() > 5){
                user = OkHttpClientManager.GSON.fromJson(user1, User.class);
                return user;
            }
        } else if (c!=null) {
            c.close();
        }
        return user;
    }

    public String getLoginJava(){
        return sharedPreferences.getString(LOGIN_WEIXIN_JAVASCRIPT,null);
    }

    public void clearLoginInfo(Context context){
        // Also clears the in-memory user on OkHttpClientManager, so it does not keep a user that
        // the row no longer holds.
        OkHttpClientManager.getInstance(context).user = null;
        ContentValues cv = new ContentValues();
        cv.put("user","");
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public void setSoundOnOff(boolean onOff){
        ContentValues cv = new ContentValues();
        // The value goes straight into soundOff; getSoundOnOff returns it unchanged and reports
        // true when the row is missing, matching the seeded true.
        cv.put("soundOff",onOff);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public boolean getSoundOnOff(){
        boolean isFirst = true;
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("soundOff");
            System.out.println(c.getString(columnIndex));
            long var = c.getLong(columnIndex);
            c.close();
            return var==1 ? true : false ;
        } else if (c!=null) {
            c.close();
        }
        return isFirst;
    }

    public void setAutoOnOff(boolean onOff){
        ContentValues cv = new ContentValues();
        // Written directly to autoOff; getAutoOnOff reads it back the same way getSoundOnOff does.
        cv.put("autoOff",onOff);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public boolean getAutoOnOff(){
        boolean isFirst = true;
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("autoOff");
            System.out.println(c.getString(columnIndex));
            long var = c.getLong(columnIndex);
            c.close();
            return var==1 ? true : false ;
        } else if (c!=null) {
            c.close();
        }
        return isFirst;
    }

    public void setUserAction(UserAction userAction){
        ContentValues cv = new ContentValues();
        // Gson turns a null userAction into the four-character text null, which getUserAction's
        // length check rejects, so it then returns null.
        cv.put("userAction",OkHttpClientManager.GSON.toJson(userAction));
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public UserAction getUserAction(){
        UserAction action = null;
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("userAction");
            String userAction = c.getString(columnIndex);
            c.close();
            if (userAction!=null && userAction.length()>5){
                action = OkHttpClientManager.GSON.fromJson(userAction, UserAction.class);
            }
        } else if (c!=null) {
            c.close();
        }
        return action;
    }

    public void setBootInfo(Boot bootInfo){
        // A null boot info removes the key, after which getBootInfo returns null.
        if (bootInfo == null)
            sharedPreferences.edit().remove(BOOT_INF0).apply();
        else {
            String jsonBoot = OkHttpClientManager.GSON.toJson(bootInfo);
            sharedPreferences.edit().putString(BOOT_INF0, jsonBoot).apply();
        }
    }

    public Boot getBootInfo(){
        Boot boot = null;
        String bootinfo = sharedPreferences.getString(BOOT_INF0, null);
        if (bootinfo != null)
            boot = OkHttpClientManager.GSON.fromJson(bootinfo, Boot.class);
        return boot;
    }

    public void setOvertime(boolean isOvertime){
        ContentValues cv = new ContentValues();
        cv.put("isOvertime",isOvertime);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    /**
     * Unlike the other flag getters, this one defaults to false when no row is found.
     */
    public boolean getOvertime(){
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("isOvertime");
            long var = c.getLong(columnIndex);
            c.close();
            return var==1 ? true : false ;
        } else if (c!=null) {
            c.close();
        }
        return false;
    }

    public long getExitTime(){
        // Returns the stored exitTime as written by setExitTime, or 0 when no row matches.
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("exitTime");
            long var = c.getLong(columnIndex);
            c.close();
            return var;
        } else if (c!=null) {
            c.close();
        }
        return 0;
    }

    public void setExitTime(long time){
        ContentValues cv = new ContentValues();
        cv.put("exitTime",time);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public void setReadTime(int readTime){
        ContentValues cv = new ContentValues();
        cv.put("readTime",readTime);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }

    public int getReadTime(){
        // Returns 0 when no row matches, the same value clearReadTime writes.
        Cursor c = contentResolver.query(uri, null, "id=?", new String[]{BookContentProvider.default_id+""}, null);
        if (c!=null && c.moveToFirst()){
            int columnIndex = c.getColumnIndex("readTime");
            int var = c.getInt(columnIndex);
            c.close();
            return var;
        } else if (c!=null) {
            c.close();
        }
        return 0;
    }

    public void clearReadTime(){
        // Resets readTime, exitTime and isOvertime in one update so they change together;
        // afterwards getReadTime and getExitTime give 0 and getOvertime gives false.
        ContentValues cv = new ContentValues();
        cv.put("readTime",0);
        cv.put("exitTime",0);
        cv.put("isOvertime",false);
        contentResolver.update(uri, cv, "id=?", new String[]{BookContentProvider.default_id+""});
    }
}
