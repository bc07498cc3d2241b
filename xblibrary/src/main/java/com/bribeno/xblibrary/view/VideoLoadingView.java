/*
 * Shows a spinning loading image with a received-traffic rate under it, refreshed once a second
 * while visible. show starts the frame animation and a Timer whose task runs on the timer thread:
 * it samples a kilobyte counter, stores the difference from the previous sample in new_KB and
 * sends an empty message to Nethandle. Nethandle formats new_KB into the text view on the thread
 * that built this view. dismiss cancels the timer and task, stops the animation and hides the
 * view, but keeps old_KB across a later show.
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
 * 网速控件
 */
public class VideoLoadingView extends LinearLayout {
    private ImageView animImageView;
    private TextView timeTextView;
    public Context context;
    /**
     * Built with the no-argument Handler constructor, so it delivers to the looper of the thread
     * that constructs this view, which must have one.
     */
    private Nethandle nethandle = new Nethandle();
    private Timer timer;
    private TimerTask timerTask;
    /**
     * old_KB and new_KB are written on the timer thread and read by Nethandle, with no
     * synchronization between them.
     */
    private float old_KB = 0;
    private float new_KB = 0;

    public VideoLoadingView(Context context) {
        super(context);
        init(context);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.tv_video_loading, null);
        timeTextView = (TextView) view.findViewById(R.id.tv_net_text);
        animImageView = (ImageView) view.findViewById(R.id.tv_loading_img);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts INVISIBLE, so the view keeps its layout space until show; dismiss later uses GONE
        // instead.
        setVisibility(View.INVISIBLE);
    }

    private float getUidRxBytes() {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo("com.bribeno.xingbooktv", PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Yields 0 when the package lookup failed, and the tick's delta is then taken against that
        // 0.
        if (applicationInfo == null) {
            return 0;
        }

        return TrafficStats.getUidRxBytes(applicationInfo.uid) == TrafficStats.UNSUPPORTED ? 0 : TrafficStats.getTotalRxBytes() / 1024;// 转为KB
    }

    public void show() {
        // Assumes the image view's background is an AnimationDrawable; any other background makes
        // this cast throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        // Both fields are null only before the first show or after dismiss, so repeated show calls
        // keep a single timer, and visibility changes only when a new timer starts.
        if (timer == null && timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    // On the first tick old_KB is 0, so new_KB is the whole counter value. The
                    // counter is read twice, so bytes that arrive between the two reads fall
                    // outside this delta.
                    new_KB = getUidRxBytes() - old_KB;
                    old_KB = getUidRxBytes();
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

        AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        setVisibility(View.GONE);
    }

    class Nethandle extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A delta above 51200 KB leaves the previous text in place.
            if (new_KB > 50 * 1024) return;
            String text;
            // Example: 2048 KB shows "2.0 M/秒" and 512 shows "512.0 KB/秒". Exactly 1024 takes the
            // KB branch.
            if (new_KB > 1024) {
                text = String.format("%.1f M/秒", new_KB / 1024);
            } else {
                text = String.format("%.1f KB/秒", new_KB);
            }
            timeTextView.setText(text);
        }
    }
}
