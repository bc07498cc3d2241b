/*
 * Provides an embeddable panel version of the quality chooser, inflating the same setting layout
 * into this LinearLayout and routing its three buttons' clicks to the supplied listener. It tracks
 * focus through its own focus listener, so currentButton names the last of the three buttons to
 * gain focus, and onKeyDown turns centre or enter presses into a click on that button. show and
 * dismiss toggle visibility together with the public isShow flag, and show moves focus to the
 * button matching currentQuality. reInit hides buttons whose matching source string is missing or
 * short.
 */
package com.bribeno.xblibrary.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bribeno.xblibrary.R;

import java.util.LinkedList;
import java.util.List;

public class VideoSettingView extends LinearLayout implements
		View.OnFocusChangeListener {
	/**
	 * Holds low, normal and high in that order, so index i of the array passed to reInit maps to
	 * the button at the same index.
	 */
	private List<Button> buttons = new LinkedList<Button>();
	public static final int VIDEO_QUALITY_LOW = 1;
	public static final int VIDEO_QUALITY_NORMAL = 2;
	public static final int VIDEO_QUALITY_HIGH = 3;
	/**
	 * Starts at high, unlike the dialog, which starts at normal; show focuses the high button
	 * unless this is changed first.
	 */
	private int currentQuality = VIDEO_QUALITY_HIGH;
	private Button lowButton;
	private Button normalButton;
	private Button highButton;
	/**
	 * Null until one of the buttons first gains focus.
	 */
	private Button currentButton;
	public boolean isShow;

	public VideoSettingView(Context context, AttributeSet attrs,
			OnClickListener listener) {
		super(context, attrs);
		init(context, listener);

	}

	public VideoSettingView(Context context, OnClickListener listener) {
		super(context);
		init(context, listener);

	}

	private void init(Context context, OnClickListener listener) {
		View settingView = View.inflate(context, R.layout.tv_video_setting,
				null);
		LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		addView(settingView, r_params);
		lowButton = (Button) settingView.findViewById(R.id.tv_quality_low);
		normalButton = (Button) settingView
				.findViewById(R.id.tv_quality_normal);
		highButton = (Button) settingView.findViewById(R.id.tv_quality_high);
		lowButton.setOnClickListener(listener);
		normalButton.setOnClickListener(listener);
		highButton.setOnClickListener(listener);
		lowButton.setOnFocusChangeListener(this);
		normalButton.setOnFocusChangeListener(this);
		highButton.setOnFocusChangeListener(this);
		// High is hidden from the start; reInit can only hide more buttons, never show one again.
		highButton.setVisibility(View.GONE);
		buttons.add(lowButton);
		buttons.add(normalButton);
		buttons.add(highButton);
	}

	/**
	 * 根据 vodResData[] 重新实例化VideoSettingView
	 * 
	 * @param strings
	 *            vodResData
	 */
	public void reInit(String[] strings) {
		for (int i = 0; i < strings.length; i++) {
			String string = strings[i];
			// An entry that is null or shorter than five characters hides the button at the same
			// index, so {"abcdefgh", null} hides only the normal button. Entries past the third
			// are skipped by the size check, and a shorter array leaves the later buttons as they
			// are.
			if ((string == null || string.length() < 5) && i < buttons.size()) {
				Button b = buttons.get(i);
				b.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示时要动态设置按钮
	 */
	public void show() {
		isShow = true;
		setVisibility(View.VISIBLE);
		// Any earlier focus holder is cleared before the matching button asks for focus; a quality
		// that is neither low nor normal goes to the high button.
		if (currentQuality == VIDEO_QUALITY_LOW) {
			if (currentButton != null)
				currentButton.clearFocus();
			lowButton.requestFocus();
		} else if (currentQuality == VIDEO_QUALITY_NORMAL) {
			if (currentButton != null)
				currentButton.clearFocus();
			normalButton.requestFocus();
		} else {
			if (currentButton != null)
				currentButton.clearFocus();
			highButton.requestFocus();
		}
	}

	public void setCurrentQuality(int quality) {
		currentQuality = quality;
	}

	public int getCurrentQuality() {
		return currentQuality;
	}

	/**
	 * Uses GONE, so the panel takes no layout space while dismissed.
	 */
	public void dismiss() {
		isShow = false;
		setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Centre and enter both click the focused button, and the event still goes on to the
		// default handling, whose result is returned.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			currentButton.performClick();
			break;
		case KeyEvent.KEYCODE_ENTER:
			currentButton.performClick();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 焦点移到左边
	 */
	private void focusLeft() {

		// Moves focus from low to normal and from normal to high; from high it does nothing.
		if (currentButton == lowButton) {
			currentButton.clearFocus();
			normalButton.requestFocus();
		} else if (currentButton == normalButton) {
			currentButton.clearFocus();
			highButton.requestFocus();
		}

	}

	/**
	 * 焦点移到右边
	 */
	private void focusRight() {
		// The reverse of focusLeft: high goes to normal, normal to low, and low stays put.
		if (currentButton == highButton) {
			currentButton.clearFocus();
			normalButton.requestFocus();
		} else if (currentButton == normalButton) {
			currentButton.clearFocus();
			lowButton.requestFocus();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus leaves currentButton unchanged, so it keeps naming the last button that
		// gained focus.
		if (hasFocus) {
			currentButton = (Button) v;
		}
	}
}
