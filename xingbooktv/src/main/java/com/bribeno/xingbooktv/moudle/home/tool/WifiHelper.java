/*
 * Periodically reports the clock and a network-signal icon to a Handler. The constructor gets the
 * Wi-Fi service, sends one reading right away and builds a TimerTask; run() then schedules that
 * task every 15 seconds on this Timer's own thread. Each reading goes to the handler as a
 * WHAT_UPDATE_TIME message holding a WifiAndTime. stop() cancels both the task and the timer, so
 * an instance cannot be started again afterwards.
 */
package com.bribeno.xingbooktv.moudle.home.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间，wifi状态服务类
 */
public class WifiHelper extends Timer {

    private Handler handler;
    private Context context;
    private WifiManager wifiManager = null;

    private TimerTask timerTask;

    /**
     * The first reading runs on the caller's thread during construction, so the handler gets a
     * message before run() is called; run() then sends another immediately because its delay is 0.
     */
    public WifiHelper(Handler handler,Context context) {
        this.context = context;
        this.handler = handler;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        getWifiAndTime();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                getWifiAndTime();
            }
        };
    }

    /**
     * Sends one WHAT_UPDATE_TIME message carrying the current HH:mm time and an icon; a connected Ethernet
     * link always gets wifi_4 and skips the Wi-Fi reading.
     */
    private void getWifiAndTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        WifiAndTime wifiAndTime = new WifiAndTime();
        wifiAndTime.time = df.format(new Date());

        Message msg = new Message();
        if(checkEthernet()) {
            wifiAndTime.wifi_state = R.drawable.wifi_4;
        } else {

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                wifiAndTime.wifi_state = R.drawable.wifi_0;
            } else {
                int level = wifiInfo.getRssi();
                // RSSI is in dBm and mapped in bands: for example, -65 fails the first test,
                // passes -50 > -65 >= -70 and shows wifi_3; anything above 0 or below -100 drops
                // to wifi_0.
                if (level <= 0 && level >= -50) {
                    wifiAndTime.wifi_state = R.drawable.wifi_4;
                } else if (level < -50 && level >= -70) {
                    wifiAndTime.wifi_state = R.drawable.wifi_3;
                } else if (level < -70 && level >= -80) {
                    wifiAndTime.wifi_state = R.drawable.wifi_2;
                } else if (level < -80 && level >= -100) {
                    wifiAndTime.wifi_state = R.drawable.wifi_1;
                } else {
                    wifiAndTime.wifi_state = R.drawable.wifi_0;
                }
            }
        }
        msg.what = HomeActivity.ShowHandler.WHAT_UPDATE_TIME;
        msg.obj = wifiAndTime;
        handler.sendMessage(msg);
    }

    public void run() {
        //每隔15秒刷新一次
        this.schedule(timerTask, 0,15*1000);
    }

    public void stop() {
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        this.cancel();
    }

    /**
     * Non-static inner class used as the message payload; wifi_state holds a drawable resource id,
     * not a level number.
     */
    public class WifiAndTime {
        public int wifi_state;
        public String time;
    }


    /**
     * Returns false when the connectivity service or the Ethernet network info is unavailable, so
     * those cases fall through to the Wi-Fi reading.
     */
    private boolean checkEthernet() {
        boolean hasDataConnect = false;
        //找到连接管理器
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(conn != null){
            //获取以太网的信息
            NetworkInfo ethernetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if(ethernetInfo != null){
                //判断该网是不是已经连接上
                hasDataConnect = ethernetInfo.isConnected();
            }
        }
        return hasDataConnect;
    }
}
