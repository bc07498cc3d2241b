/*
 * Process-wide singleton created on the first getInstance call. That call's context is kept
 * statically, a DatabaseHelper is built, outdated rows and old cache files are purged, and the
 * needed directories are created. Screen size and a UI scale relative to a 768-pixel base width
 * live in static fields. They are filled by initDisplay, or lazily by the getters while still
 * zero.
 */
package com.bribeno.xblibrary.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.bribeno.xblibrary.db.DatabaseHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Manager {
    /**
     * Shared pool of three worker threads for any caller.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(3);
    private static volatile Manager instance;
    private final static Object lock = new Object();
    private static int screenWidth;//屏幕宽
    private static int screenHeight;//屏幕高
    private static float uiScale;//相对于1个模板的显示比
    private static final int UI_BASE_W = 768;// 界面基准的宽度
    private static Context context = null;
    private DatabaseHelper databaseHelper;


    /**
     * Later calls ignore their context argument. init runs before the volatile assignment, so
     * other threads see only a fully initialised instance. The inner synchronized re-enters the
     * same lock.
     */
    public static Manager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        Manager created = new Manager();
                        created.init(context);
                        instance = created;
                    }
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context) {
        Manager.context = context;
        databaseHelper = new DatabaseHelper(context);
        autoClear();
        // A missing cache directory is created; an existing one is scanned for expired files.
        File testFile = new File(Constant.CACHE_PATH);
        if (!testFile.exists()){
            testFile.mkdirs();
        }else {
            deleteExpiredFileCache();
        }
        testFile = new File(context.getApplicationContext().getDir("cache",0).getPath());
        if (!testFile.exists()){
            testFile.mkdirs();
        }
        testFile = new File(context.getDir("libs",0).getPath());
        if(!testFile.exists()){
            testFile.mkdirs();
        }
    }

    private static void deleteExpiredFileCache() {
        long current = System.currentTimeMillis();
        File cacheDir = new File(Constant.CACHE_PATH);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] caches = cacheDir.listFiles();
            if (caches != null) {
                for (File f : caches) {
                    // Only direct entries are checked, by lastModified; entries older than 30 days
                    // are deleted, and File.delete returns false for a non-empty subdirectory.
                    if (current - f.lastModified() > Constant.CACHE_EXPIRE_TIME) {
                        f.delete();
                    }
                }
            }
        }
    }

    public void initDisplay(Window window, int screenOrientation) {
        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Full display height minus the bottom of the visible frame, e.g. 1080 − 1020 = 60 px.
        int softbarHeight = metrics.heightPixels - rect.bottom;
        //横屏时交换宽和高
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            screenWidth = metrics.heightPixels;
            screenHeight = metrics.widthPixels;
        }else{
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        screenHeight -= softbarHeight;
        uiScale = screenWidth/(float)UI_BASE_W;
    }


    /**
     * The getters recompute while a value is 0; with a null activity they return 0.
     */
    public float getUiScale(Activity act) {
        if (uiScale == 0){
            reInitDisplay(act);
        }
        return uiScale;
    }

    public int getScreenWidth(Activity act) {
        if (screenWidth == 0){
            reInitDisplay(act);
        }
        return screenWidth;
    }

    public int getScreenHeight(Activity act) {
        if ( screenHeight == 0){
            reInitDisplay(act);
        }
        return screenHeight;
    }

    private void reInitDisplay(Activity act) {
        if (act != null) {
            // getInstance with the stored static context returns this same singleton, so the
            // static fields are refreshed.
            getInstance(context).initDisplay(act.getWindow(), act.getResources().getConfiguration().orientation);
        }
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    private void autoClear(){
        databaseHelper.deleteOutOfDate();
    }
}
