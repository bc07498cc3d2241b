/*
 * Shows a transparent-styled dialog with low, normal and high quality buttons, all wired to one
 * click listener the caller supplies, so the caller decides what each click does. The caller sets
 * the current quality before showing, and when the window gains focus the matching button takes
 * focus so remote-control navigation starts there. The high button is hidden once the layout is
 * inflated, and the menu key closes the dialog.
 */
package com.bribeno.xblibrary.video;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.bribeno.xblibrary.R;

public class VideoSettingDialog extends Dialog {
	private Context context;
	public static final int VIDEO_QUALITY_LOW = 1;
	public static final int VIDEO_QUALITY_NORMAL = 2;
	public static final int VIDEO_QUALITY_HIGH = 3;
	/**
	 * Defaults to normal; any value other than low or normal is treated as high when picking which
	 * button to focus.
	 */
	private int currentQuality = VIDEO_QUALITY_NORMAL;
	private Button lowButton;
	private Button normalButton;
	private Button highButton;
	private View.OnClickListener clickListener;

	public VideoSettingDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.Transparent);
		clickListener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_video_setting);
		init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The buttons stay null until onCreate runs init, hence the null checks; a quality of 3 or
		// any unknown value falls to the high branch.
		if (hasFocus) {
			if (currentQuality == VIDEO_QUALITY_NORMAL) {
				if (normalButton != null) {
					normalButton.requestFocus();
				}

			} else if (currentQuality == VIDEO_QUALITY_LOW) {
				if (lowButton != null) {
					lowButton.requestFocus();
				}
			} else {
				if (highButton != null) {
					highButton.requestFocus();
				}
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private void init() {
		lowButton = (Button) findViewById(R.id.tv_quality_low);
		normalButton = (Button) findViewById(R.id.tv_quality_normal);
		highButton = (Button) findViewById(R.id.tv_quality_high);
		lowButton.setOnClickListener(clickListener);
		normalButton.setOnClickListener(clickListener);
		highButton.setOnClickListener(clickListener);
		// Only low and normal are offered; high stays gone although it still carries the click
		// listener.
		highButton.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		super.show();
	}

	public void setCurrentQuality(int quality) {
		currentQuality = quality;
	}

	public int getCurrentQuality() {
		return currentQuality;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean r = true;
		// On a menu key-down the dialog closes and false is returned, so the key is not reported
		// as handled; every other key, and every non-down action, goes to the default Dialog
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_MENU:
				this.dismiss();
				r = false;
				break;
			default:
				r = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

}
