/*
 * Shows the player's sound and auto-play switches as a dialog and keeps them in step with a shared
 * settings map held by DorvetraSettingsManger. onCreate binds the views, adds a global focus
 * listener and paints both switches from the map. Each click flips one map entry and repaints it,
 * and when isRemote is set it also sends a Response over NettySerivice on a network thread. The
 * click then saves the whole map as JSON and asks the manager to apply it. The focus listener
 * added in onCreate is removed in dismiss.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.utils.StorageUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.custom.select.XViewGroup;
import com.bribeno.xingbooktv.moudle.bookplayer.commend.DorvetraSettingsManger;
import com.bribeno.xingbooktv.moudle.remote.Model.Response;
import com.bribeno.xingbooktv.moudle.remote.NettySerivice;

import java.util.Map;

public class SettingDialog extends Dialog implements ViewTreeObserver.OnGlobalFocusChangeListener {
    @BindView(R.id.xvg_sound)
    XViewGroup soundView;
    @BindView(R.id.xvg_auto)
    XViewGroup autoView;
    @BindView(R.id.tv_sound)
    TextView soundTextView;
    @BindView(R.id.tv_auto)
    TextView autoTextView;
    @BindView(R.id.iv_sound)
    ImageView soundImageView;
    @BindView(R.id.iv_auto)
    ImageView autoImageView;
    @BindView(R.id.rl_main)
    RelativeLayout mainView;
    /**
     * Last SelectableView that took focus; only SelectableView instances are ever stored here,
     * which is why the cast in onGlobalFocusChanged holds.
     */
    private View oldView;
    private Gson mGson=new Gson();
    /**
     * Set once in the constructor; when true, every toggle also sends a Response to the remote
     * connection.
     */
    private boolean isRemote;

    @OnClick({R.id.xvg_auto, R.id.xvg_sound})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xvg_auto:
                // Reads the current autoFlip value and writes its inverse, so one click moves on
                // to off or off to on, and the label is repainted from that same new value.
                if(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().get("autoFlip")){
                    DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("autoFlip",false);
                    setAuto(false);
                    if(isRemote)
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                NettySerivice.getInstance().sendResponse(new Response(3,"9",3));
                            }
                        });
                }else {
                    DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("autoFlip",true);
                    setAuto(true);
                    if(isRemote)
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                NettySerivice.getInstance().sendResponse(new Response(3,"8",3));
                            }
                        });

                }
                // Persists after the flip so that storage holds the new map, then updateSettings
                // applies it; the sound branch repeats both steps.
                StorageUtils.saveConfig4String(XTvApplication.getApplication(), "playersettings", mGson.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                DorvetraSettingsManger.getInstance().updateSettings();
                break;
            case R.id.xvg_sound:
                // Same pattern as auto-play, applied to the voice entry with its own pair of code
                // strings.
                if(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().get("voice")){
                    DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("voice",false);
                    setSound(false);
                    if(isRemote)
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                NettySerivice.getInstance().sendResponse(new Response(3,"7",3));
                            }
                        });
                }else {
                    DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting().put("voice",true);
                    setSound(true);
                    if(isRemote)
                        AppExecutors.getInstance().networkIO().execute(new Runnable() {
                            @Override
                            public void run() {
                                NettySerivice.getInstance().sendResponse(new Response(3,"6",3));
                            }
                        });
                }
                StorageUtils.saveConfig4String(XTvApplication.getApplication(), "playersettings", mGson.toJson(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting()));
                DorvetraSettingsManger.getInstance().updateSettings();

                break;
        }
    }

    public SettingDialog(@NonNull Context context,boolean isRemote) {
        super(context, R.style.transparentLimitDialog);
        this.isRemote=isRemote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setting);
        ButterKnife.bind(this);
        // Registered on the root's tree observer so that focus moves between any child views reach
        // onGlobalFocusChanged.
        mainView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        init(DorvetraSettingsManger.getInstance().getmDorvetraPlayerSetting());
    }

    /**
     * Paints both switches from a settings map; for example, voice=true with autoFlip=false gives
     * a selected sound icon with the on label and an unselected auto icon with the off label.
     */
    public void init(Map<String, Boolean> stringBooleanMap) {
        if (stringBooleanMap.get("voice")) {
            setSound(true);
        } else {
            setSound(false);
        }
        if (stringBooleanMap.get("autoFlip")) {
            setAuto(true);
        } else {
            setAuto(false);
        }
    }

    /**
     * The icon's selected state and the label text are both driven by one flag, so they always
     * agree.
     */
    private void setSound(boolean isSound) {
        soundImageView.setSelected(isSound);
        if (isSound) {
            soundTextView.setText("绘本声音: 开");
        } else {
            soundTextView.setText("绘本声音: 关");
        }
    }

    private void setAuto(boolean isAuto) {
        autoImageView.setSelected(isAuto);
        if (isAuto) {
            autoTextView.setText("自动播放: 开");
        } else {
            autoTextView.setText("自动播放: 关");
        }
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only the key-down of MENU closes the dialog, and the event is still passed on to the
        // default handling afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    dismiss();
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    public void dismiss() {
        // The listener is removed before the superclass dismiss, so no further focus callbacks
        // reach this dialog.
        mainView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.dismiss();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Repeated focus on the same view is ignored, and focus moving to a view that is not
        // selectable leaves the last selectable one marked.
        if (newFocus == oldView) {
            return;
        }
        if (newFocus instanceof SelectableView) {
            ((SelectableView) newFocus).setFocused(true);
            if (oldView != null) {
                ((SelectableView) oldView).setFocused(false);
            }
            oldView = newFocus;
        }
    }
}
