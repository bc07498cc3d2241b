package com.bribeno.xblibrary.view;

import android.view.View;

/**
 * Passes a click on to the wrapped listener unless the previous one came less than 500 ms
 * before, so a repeated OK does not open a screen twice.
 */
public class DelayOnClickListener implements View.OnClickListener {
    private static final long DELAY = 500;
    private View.OnClickListener onClickListener;
    private long lastClickTime = 0;

    public DelayOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= DELAY) {
            lastClickTime = now;
            onClickListener.onClick(v);
        }
    }
}
