/*
 * Guide page built from one image that fills the layout and shows the given drawable, cropped to
 * fit.
 */
package com.bribeno.xblibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribeno.xblibrary.R;

/**
 * 使用场景：新手入门指引
 * 
 */
@SuppressLint("ViewConstructor")
public class GuideView extends LinearLayout {
	public GuideView(Context context, int resId) {
		super(context);

		ImageView img = new ImageView(context);
		img.setImageResource(resId);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Only the tv_guide_xbook drawable gets a solid background colour behind its image.
		if(resId==R.drawable.tv_guide_xbook){
			img.setBackgroundColor(getResources().getColor(R.color.tv_setting_color));
		}
		// -1 is MATCH_PARENT for both width and height, so the image fills this layout.
		addView(img, new LayoutParams(-1, -1));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
