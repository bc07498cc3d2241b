/*
 * Dialog with two toggle buttons, read mode (auto or by hand) and sound on or off, whose public
 * flags hold the current choice. Each click flips the matching flag and label, saves it through
 * Cache unless the dialog is remote, then forwards the click to the listener given at
 * construction. Labels are refreshed from the flags in onCreate and on every show, so callers may
 * set the flags before showing.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;

public class XBSettingDialog extends Dialog implements View.OnClickListener {
  private Button handButton;
  private Button soundButton;
  public boolean isAutoRead = true;
  public boolean isSound = true;
  private Context mContext;
  /**
   * When true, toggles change only the in-memory flags and are never written to Cache.
   */
  private boolean isRemote = false;
  private View.OnClickListener listener;

  public XBSettingDialog(Context context, View.OnClickListener onClickListener, boolean isRemote) {
    super(context, R.style.Transparent);
    this.isRemote = isRemote;
    this.listener = onClickListener;
    if (isRemote) {
      isAutoRead = true;
      isSound = true;
    }
    mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tv_xbook_setting);
    handButton = (Button) findViewById(R.id.tv_read_model);
    soundButton = (Button) findViewById(R.id.tv_sound_offon);
    handButton.setOnClickListener(this);
    soundButton.setOnClickListener(this);
    init();
  }

  private void init() {
    // The buttons are null until onCreate runs, so the call from show before first creation does
    // nothing and onCreate fills the labels instead.
    if (handButton != null) {
      if (isAutoRead) {
        handButton.setText(mContext.getResources().getString(R.string.tv_setting_auto_read));
      } else {
        handButton.setText(mContext.getResources().getString(R.string.tv_setting_hand_read));
      }
      if (isSound) {
        soundButton.setText(mContext.getResources().getString(R.string.tv_setting_sound_on));
      } else {
        soundButton.setText(mContext.getResources().getString(R.string.tv_setting_sound_off));
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_sound_offon) {
      changeSoundState();
    } else if (v.getId() == R.id.tv_read_model) {
      changeReadMode();
    }
    // Runs after the flag change, so the listener sees the new isSound or isAutoRead; listener
    // must not be null.
    listener.onClick(v);
  }

  private void changeSoundState() {
    if (isSound) {
      isSound = false;
      soundButton.setText(mContext.getResources().getString(R.string.tv_setting_sound_off));
    } else {
      isSound = true;
      soundButton.setText(mContext.getResources().getString(R.string.tv_setting_sound_on));
    }
    if (!isRemote) {
      Cache.getInstance(mContext).setSoundOnOff(isSound);
    }
  }

  private void changeReadMode() {
    if (isAutoRead) {
      isAutoRead = false;
      handButton.setText(mContext.getResources().getString(R.string.tv_setting_hand_read));
    } else {
      isAutoRead = true;
      handButton.setText(mContext.getResources().getString(R.string.tv_setting_auto_read));
    }
    if (!isRemote) {
      Cache.getInstance(mContext).setAutoOnOff(isAutoRead);
    }
  }

  @Override
  public void show() {
    init();
    super.show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Menu key-down closes the dialog, and the event is still passed to the superclass.
    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
      this.dismiss();
    }
    return super.onKeyDown(keyCode, event);
  }
}
