/*
 * Shows a transparent loading dialog with a running animation and a readout of the received-data
 * rate. init starts the animation and a Timer that reads a received-bytes counter in KB every
 * three seconds. It takes the difference from the previous reading and posts it to a Handler,
 * which formats the rate and displays it. Pressing back twice within two seconds cancels the
 * dialog and stops the timer and animation through dismissDestory.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.ToastUitl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading content Dialog
 */
public class LoadingDialog extends Dialog {

    /**
     * Created along with the dialog, so its Handler binds to the constructing thread's Looper. The
     * text update therefore runs on that thread rather than on the timer thread.
     */
    private Nethandle nethandle = new Nethandle();
    private Timer timer;
    private TimerTask timerTask;
    private TextView timeTextView;
    /**
     * Previous counter reading in KB. It starts at 0, so the first delta equals the whole counter
     * value.
     */
    private float old_KB = 0;
    private float new_KB = 0;
    private ImageView animImageView;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_video_loading);
        timeTextView = (TextView) findViewById(R.id.tv_net_text);
        animImageView = (ImageView) findViewById(R.id.tv_loading_img);
        init();
    }

    public LoadingDialog(Context context) {
        super(context, R.style.Transparent);
        this.context = context;
    }

    public void init() {
        final AnimationDrawable drawable = (AnimationDrawable) animImageView.getBackground();
        if (!drawable.isRunning())
            drawable.start();
        // Both fields must be null, so repeated init calls never stack timers. dismissDestory
        // resets both, which lets init schedule again.
        if (timer == null && timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    float current = getUidRxBytes();
                    float delta = current - old_KB;
                    old_KB = current;
                    nethandle.obtainMessage(0, delta).sendToTarget();
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 3000, 3000);
        }
    }

    private float getUidRxBytes() {
        PackageManager pm = context.getPackageManager();//通过应用程序的上下文得到
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo("com.bribeno.xingbooktv", PackageManager.GET_ACTIVITIES);//此参数代表我们想要得到的信息
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Returns 0 if the package lookup fails or per-uid stats are unsupported. Otherwise it
        // returns the device-wide total received bytes divided by 1024.
        return (ai == null || TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024));//转为KB
    }

    public void dismissDestory() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        AnimationDrawable drawable = (AnimationDrawable) animImageView.getBackground();
        if (drawable.isRunning())
            drawable.stop();
        dismiss();
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // mExitTime starts at 0, so the first back press always shows the toast. A second
            // press within 2000 ms exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUitl.showToast(context, "再按一次退出播放",
                        Toast.LENGTH_SHORT);
                mExitTime = System.currentTimeMillis();
            } else {
                this.cancel();//如果是返回键,直接执行退出
                dismissDestory();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private class Nethandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new_KB = (Float) msg.obj;
            // Deltas above 102400 KB leave the text unchanged. A delta of 3072 gives 3072/1024/3 =
            // 1.0 M/秒. A delta of 0 becomes 10, then 100, and shows 33.3 KB/秒. A delta of 5
            // becomes 50 and shows 16.7 KB/秒.
            if (!(new_KB > 102400)) {
                String s;
                if (new_KB > 1024)
                    s = String.format("%.1f M/秒", new_KB / 1024 / 3);
                else {//小于1k
                    if (new_KB == 0) {
                        new_KB = (float) 10.0;
                    }
                    if (new_KB <= 10) {
                        new_KB *= 10;
                    }
                    s = String.format("%.1f KB/秒", new_KB / 3);
                }
                timeTextView.setText(s);
            }
        }
    }
}
