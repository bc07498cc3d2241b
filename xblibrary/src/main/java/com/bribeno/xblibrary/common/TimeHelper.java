/*
 * Sends the current time, formatted as HH:mm in the device's default time zone, to the given
 * Handler as a message with what 5. It sends once when constructed and then every minute after
 * run(). The Timer this class extends does the scheduling, and stop() ends it.
 */
package com.bribeno.xblibrary.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeHelper extends Timer {
    private TimerTask timerTask;
    private Handler handler;
    private Context context;
    private WifiManager wifiManager = null;

    public class WifiAndTime {
        public String time;
    }

    public TimeHelper(Handler handler, Context context) {
        this.context = context;
        this.handler = handler;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        getWifiAndTime();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                getWifiAndTime();
            }
        };
    }

    /**
     * Each call builds a fresh WifiAndTime, so the receiver may keep the object; only its time
     * field is filled.
     */
    private void getWifiAndTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        WifiAndTime wifiAndTime = new WifiAndTime();
        wifiAndTime.time = df.format(new Date()); // new Date()为获取当前系统时间
        Message msg = new Message();
        msg.what = 5;
        msg.obj = wifiAndTime;
        handler.sendMessage(msg);
    }

    /**
     * 开启定时器
     */
    public void run() {
        // The first update is immediate and later ones come every 60000 ms from the timer thread.
        // Call it only once and never after stop(), since Timer rejects a task scheduled twice and
        // any scheduling on a cancelled timer.
        this.schedule(timerTask, 0, 60000L);
    }

    /**
     * 关闭定时器
     */
    public void stop() {
        // Cancels the task, then the timer itself; a cancelled Timer cannot be restarted, so a new
        // TimeHelper is needed afterwards.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (this != null) {
            this.cancel();
        }
    }
}
