/*
 * Builds the launch screen by inflating a layout and adding it to this LinearLayout at full size,
 * choosing between a cached boot image and the built-in background.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.FileUitil;
import com.bribeno.xblibrary.model.Boot;

/**
 * 应用启动页面生成
 */
public class StartView extends LinearLayout {

	/**
	 * 启动时展示的背景图
	 */
	private ImageView backgroundImageView;
	/**
	 * 启动时展示的小图标
	 */
	private ImageView startIconImageView;
	
	private ImageView dangbei;

	/**
	 * 启动页image
	 */
	private Bitmap bitmap = null;

	private Boot boot;

	public StartView(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.tv_activity_start, null);
		backgroundImageView = (ImageView) view.findViewById(R.id.tv_back_image);
		startIconImageView = (ImageView) view.findViewById(R.id.tv_start_icon);
		dangbei = (ImageView) view.findViewById(R.id.dangbei);

		// The cached boot image is used only while expireTime is later than
		// System.currentTimeMillis. Its file name is the part of imgUrl after the last '/', e.g.
		// ".../boot/a.png" gives "a.png".
		boot = Cache.getInstance(context).getBootInfo();
		if (boot != null) {
			if (boot.expireTime > System.currentTimeMillis()) {
				String filename = boot.imgUrl.substring(boot.imgUrl
						.lastIndexOf('/') + 1);
				bitmap = FileUitil.getBootBitmap(filename);
			} else {
				bitmap = null;
			}
		} else {
			bitmap = null;
		}

		// With no usable bitmap the default background shows along with the start icon; a custom
		// image hides the icon.
		if (bitmap == null) {
			backgroundImageView.setImageResource(R.drawable.tv_start_bg);
			startIconImageView.setVisibility(View.VISIBLE);
		} else {
			backgroundImageView.setImageBitmap(bitmap);
			startIconImageView.setVisibility(View.GONE);
		}
		addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The dangbei image is shown only for the dangbei_tv_store channel.
		if("dangbei_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)){
			dangbei.setVisibility(View.VISIBLE);
		}
	}
}
