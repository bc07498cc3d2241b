/*
 * Records user activity off the main thread. params[0] names the event and params[1] carries its
 * value. Counts, durations and a click trail go into the UserAction record held by Cache. Reading
 * and viewing time also accumulate in an anti-addiction counter. On app entry, the counter is
 * cleared if the last exit is old enough, then the collected record is posted to the log endpoint
 * and reset. On exit, the exit time is stored.
 */
package com.bribeno.xblibrary.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.BaseModel;
import com.bribeno.xblibrary.model.UserAction;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LogAsyncTask extends AsyncTask<Object, Integer, Void> {
    public static final String LOG_XBOOK_READ_COUNT = "LOG_XBOOK_READ_COUNT";
    public static final String LOG_NAVIGATE = "LOG_NAVIGATE";
    public static final String LOG_XBOOK_READ = "LOG_XBOOK_READ";
    public static final String LOG_VIDEO_READ_COUNT = "LOG_VIDEO_READ_COUNT";
    public static final String LOG_VIDEO_READ = "LOG_VIDEO_READ";
    public static final String ENTER_APP = "ENTER_APP";
    public static final String LOG_EXIT_TIME = "LOG_EXIT_TIME";
    private Context context;

    public LogAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // An unknown type leaves action at -1, so the second switch does nothing; a null type
        // throws NullPointerException in the string switch.
        int action = -1;
        String type = (String)params[0];
        // A fresh record replaces a missing one, but it is stored only by branches that call
        // setUserAction.
        UserAction userAction = Cache.getInstance(context).getUserAction();
        if (userAction == null) {
            userAction = new UserAction();
        }
        switch (type){
            case LOG_XBOOK_READ_COUNT:
                action=4;
                break;
            case LOG_NAVIGATE:
                action=6;
                break;
            case LOG_XBOOK_READ:
                action=2;
                break;
            case LOG_VIDEO_READ_COUNT:
                action=5;
                break;
            case LOG_VIDEO_READ:
                action=3;
                break;
            case ENTER_APP:
                action=1;
                break;
            case LOG_EXIT_TIME:
                action=0;
                break;
        }
        long time;
        switch (action){
            case 0://退出防沉迷
                exitAppLog();
                break;
            case 1://启动反沉迷
                antiAddiction();
                sendUserAction();
                break;
            case 2://阅读书籍时长
                // params[1] must be a boxed Long; any other type throws ClassCastException at this
                // cast.
                time = (long) params[1];
                // Durations are kept as decimal strings, so each update parses and rebuilds:
                // "1200" plus 300 becomes "1500".
                userAction.totalReadTime = ""+(Long.parseLong(userAction.totalReadTime)+time);
                Cache.getInstance(context).setUserAction(userAction);
                // The int cast truncates values beyond int range.
                addReadTime((int) time);
                break;
            case 3://阅读视频时长
                time = (long) params[1];
                userAction.videoTime = ""+(Long.parseLong(userAction.videoTime)+time);
                Cache.getInstance(context).setUserAction(userAction);
                addReadTime((int) time);
                break;
            case 4://阅读书籍次数
                userAction.readCount++;
                Cache.getInstance(context).setUserAction(userAction);
                break;
            case 5://阅读视频次数
                userAction.videoCount++;
                Cache.getInstance(context).setUserAction(userAction);
                break;
            case 6:
                // Entries are comma-joined without a leading comma: "a" then "b" gives "a,b".
                if(userAction.clickLog.length() == 0) {
                    userAction.clickLog = (String) params[1];
                }else{
                    userAction.clickLog += "," + params[1];
                }
                Cache.getInstance(context).setUserAction(userAction);
                break;
        }
        return null;
    }

    /**
     * Under the limit, every exit updates the exit time. Once over it, only the first exit sets
     * the time and the overtime flag. Example: read time 2,000,000 > 1,800,000 with overtime false
     * sets both; later exits with overtime true change nothing.
     */
    private void exitAppLog() {
        boolean isOvertime = Cache.getInstance(context).getOvertime();
        int readtime = Cache.getInstance(context).getReadTime();
        long exitTime = System.currentTimeMillis();
        if (readtime <= Constant.READ_TIME_LIMIT) {
            Cache.getInstance(context).setExitTime(exitTime);
        } else if (!isOvertime){
            Cache.getInstance(context).setExitTime(exitTime);
            Cache.getInstance(context).setOvertime(true);
        }
    }

    private void sendUserAction() {
        UserAction userAction = Cache.getInstance(context).getUserAction();
        Map<String, String> param = new HashMap<>();
        if(userAction != null) {
            param.put("readCount",""+userAction.readCount);
            param.put("totalReadTime",userAction.totalReadTime);
            param.put("videoCount",""+userAction.videoCount);
            param.put("videoTime",userAction.videoTime);
            param.put("clickLog",userAction.clickLog);
        }

        param.put("device", android.os.Build.MODEL);
        param.put("os", "" + android.os.Build.VERSION.RELEASE);

        // Casts the stored context to Activity, so an ENTER_APP task must be built with an
        // Activity or it throws ClassCastException. The string is "[height,width]".
        String screenResolution = "["+Manager.getInstance(context).getScreenHeight((Activity) context)+","
                +Manager.getInstance(context).getScreenWidth((Activity)context)+"]";

        param.put("screenResolution",screenResolution);
        // Both callbacks are empty, so the upload result is ignored.
        OkHttpClientManager.getInstance(context).post(Constant.TV_LOG, null, param, new RpcCallback() {
            @Override
            public void onSuccess(BaseModel result) {

            }

            @Override
            public void onError(IOException e, String msg) {

            }
        }, BaseModel.class);
        // The record is reset right after post returns, whatever the callbacks later report.
        Cache.getInstance(context).setUserAction(new UserAction());
    }

    /**
     * 防沉迷逻辑
     */
    private void antiAddiction() {
        // Example: exit at T and now T + 31 min gives exitTime < now − 30 min, so accumulated read
        // time is cleared.
        long exitTime = Cache.getInstance(context).getExitTime();
        if (exitTime < System.currentTimeMillis() - Constant.READ_TIME_LIMIT) {
            Cache.getInstance(context).clearReadTime();
        }
    }

    private void addReadTime(int time) {
        int readtime = Cache.getInstance(context).getReadTime();
        Cache.getInstance(context).setReadTime(readtime + time);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }


}
