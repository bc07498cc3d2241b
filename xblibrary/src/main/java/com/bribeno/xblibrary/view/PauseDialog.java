/*
 * Shows a transparent pause dialog that closes on a key-down of enter, D-pad center or back.
 */
package com.bribeno.xblibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bribeno.xblibrary.R;

/**
 * Pause
 */

public class PauseDialog extends Dialog {

	public PauseDialog(Context context) {
		super(context, R.style.Transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_dialog_pause);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Key-ups return false without dismissing.
		if(event.getAction() == KeyEvent.ACTION_UP){
			flag = false;
		}else{
			// Key-downs are passed to super after the switch, whether or not the key dismissed the
			// dialog, and super's result is returned.
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_BACK:
				dismiss();
				break;
			}
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
