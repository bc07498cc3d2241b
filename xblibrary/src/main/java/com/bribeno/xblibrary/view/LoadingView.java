/*
 * Embeds a loading animation and a readout of the received-data rate in a layout, hidden until
 * show is called. show starts the animation and, if no timer exists, a Timer that reads a
 * received-bytes counter in KB each second. It stores the difference in new_KB and signals a
 * Handler that formats it into the text view. dismiss cancels the timer, stops the animation and
 * sets the view GONE.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribeno.xblibrary.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Loading content View
 */
public class LoadingView extends LinearLayout {

    private Nethandle nethandle = new Nethandle();
    private Timer timer;
    private TimerTask timerTask;
    private TextView timeTextView;
    private float old_KB = 0;
    /**
     * Written on the timer thread and read in handleMessage. The message carries no data and only
     * signals a redraw from this field.
     */
    private float new_KB = 0;
    private ImageView animImageView;
    public Context context;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.tv_video_loading, null);
        timeTextView = (TextView) view.findViewById(R.id.tv_net_text);
        animImageView = (ImageView) view.findViewById(R.id.tv_loading_img);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts INVISIBLE, so it keeps its layout space until show is called; dismiss uses GONE
        // instead.
        setVisibility(View.INVISIBLE);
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
        // returns the device-wide total received bytes over 1024.
        return (ai == null || TrafficStats.getUidRxBytes(ai.uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024));//转为KB
    }

    public void show() {
        AnimationDrawable drawable = (AnimationDrawable) animImageView.getBackground();
        if (!drawable.isRunning())
            drawable.start();
        // Visibility is set only when a new timer is scheduled, so calling show while it is
        // already running changes nothing. dismiss nulls both fields to allow a restart.
        if (timer == null && timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    float current_KB = getUidRxBytes();
                    new_KB = current_KB - old_KB;
                    old_KB = current_KB;
                    nethandle.sendEmptyMessage(0);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 1000, 1000);
            setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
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
        setVisibility(View.GONE);
    }

    class Nethandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a one-second period the delta is already per second. Deltas above 102400 KB are
            // skipped. A delta of 2048 shows 2.0 M/秒, and 512 shows 512.0 KB/秒.
            if (!(new_KB > 102400)) {
                String s;
                if (new_KB > 1024)
                    s = String.format("%.1f M/秒", new_KB / 1024);
                else {//小于1k
                    s = String.format("%.1f KB/秒", new_KB);
                }
                timeTextView.setText(s);
            }
        }
    }
}
