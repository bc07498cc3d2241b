/*
 * Inline settings panel with the same read-mode and sound buttons as the dialog, shown and hidden
 * by visibility. Button clicks go straight to the caller's listener, and the panel does not flip
 * its own state. The caller must therefore call changeSoundState or changeReadMode, which flip the
 * public flag and relabel the button. setSetting loads both flags and labels at once, and isShow
 * records whether show or dismiss ran last.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bribeno.xblibrary.R;

public class XBookSettingView extends LinearLayout {
  private Button handButton;
  private Button soundButton;
  /**
   * Both flags start false, while the buttons keep the layout's text until setSetting or a toggle
   * runs.
   */
  public boolean isAutoRead = false;
  public boolean isSound = false;
  public boolean isShow;

  public XBookSettingView(Context context, AttributeSet attrs, OnClickListener listener) {
    super(context, attrs);
    initView(context, listener);
  }

  public XBookSettingView(Context context, OnClickListener listener) {
    super(context);
    initView(context, listener);
  }

  private void initView(Context context, OnClickListener listener) {
    View mainView = View.inflate(context, R.layout.tv_xbook_setting, null);
    LayoutParams r_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    addView(mainView, r_params);
    handButton = (Button) mainView.findViewById(R.id.tv_read_model);
    soundButton = (Button) mainView.findViewById(R.id.tv_sound_offon);
    handButton.setOnClickListener(listener);
    soundButton.setOnClickListener(listener);
  }


  public void changeSoundState() {
    if (isSound) {
      isSound = false;
      soundButton.setText(this.getResources().getString(R.string.tv_setting_sound_off));
    } else {
      isSound = true;
      soundButton.setText(this.getResources().getString(R.string.tv_setting_sound_on));
    }
  }

  public void changeReadMode() {
    if (isAutoRead) {
      isAutoRead = false;
      handButton.setText(this.getResources().getString(R.string.tv_setting_hand_read));
    } else {
      isAutoRead = true;
      handButton.setText(this.getResources().getString(R.string.tv_setting_auto_read));
    }
  }

  public void show() {
    isShow = true;
    this.setVisibility(View.VISIBLE);
    // Puts key focus on the read-mode button so the panel can be used with the D-pad at once.
    handButton.requestFocus();
  }

  public void dismiss() {
    isShow = false;
    this.setVisibility(View.GONE);
  }

  /**
   * Sets each flag and its matching label together, so the text always agrees with the state
   * afterwards.
   */
  public void setSetting(boolean isSound, boolean isAotu) {
    this.isSound = isSound;
    this.isAutoRead = isAotu;
    if (isSound) {
      soundButton.setText(this.getResources().getString(R.string.tv_setting_sound_on));
    } else {
      soundButton.setText(this.getResources().getString(R.string.tv_setting_sound_off));
    }
    if (isAotu) {
      handButton.setText(this.getResources().getString(R.string.tv_setting_auto_read));
    } else {
      handButton.setText(this.getResources().getString(R.string.tv_setting_hand_read));
    }
  }



}
