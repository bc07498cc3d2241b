/*
 * Loading dialog with a frame animation and a simulated progress bar. onCreate binds the views and
 * calls init. init starts the animation and a Timer that adds 2 to progress every 50 ms, capped at
 * 99, and updates the bar and the percentage label. dismissDestory stops the animation and the
 * timer, then dismisses. The back key cancels the dialog.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribeno.xingbooktv.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog {


    @BindView(R.id.txt_progress)
    TextView progressTextView;

    /**
     * Written on the Timer thread and read by the label update posted to the UI thread. Nothing
     * resets it, so a repeated init continues from the last value.
     */
    private int progress = 0;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private TimerTask timerTask;

    private Timer timer;

    public Context context;

    @BindView(R.id.tv_loading_img)
    ImageView animImageView;

    public LoadingDialog(Context context) {
        super(context, R.style.transparentDialog);
        this.context = context;
    }

    /**
     * Cancels both the task and the timer and sets them to null. A cancelled Timer cannot schedule
     * again, so start always creates a new one.
     */
    private void clearTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Any earlier task is cleared first, so only one timer ever updates progress.
     */
    private void start() {

        clearTask();

        timerTask = new TimerTask() {
            @Override
            public void run() {

                Random random = new Random();
                // Example: after 49 ticks progress is 98. The 50th tick gives 100, which is capped
                // to 99, so the bar stays just short of full after about 2.5 s.
                progress += 2;

                if (progress > 99) {
                    progress = 99;
                }


                // The animated setProgress overload needs API level N (24); older devices set the
                // value without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(progress, true);
                } else {
                    progressBar.setProgress(progress);
                }


                // The text change is posted so it runs on the view's UI thread, not the Timer
                // thread.
                progressTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        progressTextView.setText("当前进度:" + progress + "%");
                    }
                });

            }
        };
        timer = new Timer();
        // The first run comes after 1 ms, then one every 50 ms.
        timer.schedule(timerTask, 1, 50);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_book);
        ButterKnife.bind(this);
        progressTextView.setText("当前进度:0%");
        progressBar.setProgress(progress);
        init();
    }

    public void init() {
        AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        clearTask();
        start();
    }


    public void dismissDestory() {

        // Uses the same AnimationDrawable cast as init, then stops the timer so no more ticks run
        // after the dialog closes.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        clearTask();
        dismiss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean use = false;
        // Back on key-down cancels the dialog and the key is consumed. Dialog.cancel also fires
        // any cancel listener the caller has set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        // Other keys get the default Dialog handling.
        use = super.onKeyDown(keyCode, event);
        return use;
    }





}
