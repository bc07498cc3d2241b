/*
 * A modal dialog that offers to stop or to keep reading and reports the choice through a
 * LimitUtils.OnLimitCallback. The back key is consumed, so the dialog closes only through one of
 * its two buttons. A global focus listener moves the highlight between SelectableView children as
 * focus changes.
 */
package com.bribeno.xingbooktv.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.utils.StorageUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.utils.LimitUtils;

public class LimitDialog extends Dialog implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @BindView(R.id.rl_main)
    RelativeLayout mainView;

    private LimitUtils.OnLimitCallback onLimitCallback;

    private View oldView;

    /**
     * Both buttons dismiss first and then call the callback, which must be non-null because it is
     * never checked. Continuing also resets read-time to 0 and read-time-at to the current time on
     * the disk executor, off the UI thread and possibly after the callback has returned.
     */
    @OnClick({R.id.xvg_goon, R.id.xvg_sleep})
    public void click(View view){
        switch (view.getId()) {
            case R.id.xvg_sleep:
                dismiss();
                onLimitCallback.limit();
                break;
            case R.id.xvg_goon:
                dismiss();
                onLimitCallback.unlimit();
                AppExecutors.getInstance().diskIO().execute(new Runnable() {
                    @Override
                    public void run() {
                        StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time", 0L);
                        StorageUtils.saveConfig4long(XTvApplication.getApplication(), "read-time-at", System.currentTimeMillis());
                    }
                });
                break;
        }
    }

    public LimitDialog(@NonNull Context context, LimitUtils.OnLimitCallback onLimitCallback) {
        super(context, R.style.transparentLimitDialog);
        this.onLimitCallback = onLimitCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_limit);
        // Binding must follow setContentView, because ButterKnife finds mainView and the click
        // targets in the inflated content.
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.QMUI_Animation_PopUpMenu_Center);
        mainView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes back, so the user cannot leave without choosing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Highlights the newly focused SelectableView and clears the previous one. oldView only
        // ever holds a SelectableView, so the cast holds. When focus moves to any other kind of
        // view, the last highlight stays.
        if (newFocus == oldView) return;
        if (newFocus instanceof SelectableView) {
            ((SelectableView) newFocus).setFocused(true);
            if (oldView != null)
                ((SelectableView) oldView).setFocused(false);
            oldView = newFocus;
        }
    }
}
