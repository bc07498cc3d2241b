/*
 * Base for the library's fullscreen activities, and it keeps a static list of every live instance.
 * Each one is added in onCreate and removed in onDestroy, and exit and exitToHome finish the
 * instances through it. It replaces the system transition with none, unless a caller passes an
 * aniType to one of the overloaded start or finish methods. It also sends two kinds of results to
 * the matching subclass: payment results from onActivityResult, and end-screen messages from
 * PlayEndHandle.
 */
package com.bribeno.xblibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.LogAsyncTask;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.receiver.PlayBroadcastReceiver;
import com.bribeno.xblibrary.video.VideoPlayer;
import com.bribeno.xblibrary.view.XbLoadingBar;

import java.util.LinkedList;

public abstract class FullscreenBaseActivity extends Activity {
	/* 跳转动画类型定义 */
	public static final int ANITYPE_HYPERSPACE_ENTER = 1;// 超空间动画，扭曲
	public static final int ANITYPE_HYPERSPACE_QUIT = 2;
	public static final int ANITYPE_SLIDE_LTOR = 3;// 平直动画，左到右
	public static final int ANITYPE_SLIDE_RTOL = 4;
	public static final int ANITYPE_ZOOM_OUT = 5;// 缩放动画
	public static final int ANITYPE_ZOOM_IN = 6;
	// 记录所有活动的Activity
	public static LinkedList<Activity> activities = new LinkedList<Activity>();
	/**
	 * Public so subclasses and their handlers can build and show it; this class never creates it.
	 */
	public XbLoadingBar loadingBar;
	private TextView noBooks;

	/**
	 * Created lazily and reused afterwards, so every call returns the same TextView; the caller
	 * must add it to a layout. Its size is 30 px times the UI scale, for example 45 px at scale
	 * 1.5.
	 */
	public TextView getNoBooks(){
		if (noBooks == null) {
			float uiscall = Manager.getInstance(this).getUiScale(this);
			noBooks = new TextView(this);
			noBooks.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * uiscall);
			noBooks.setTextColor(Color.WHITE);
			noBooks.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			noBooks.setLayoutParams(layoutParams);
			return noBooks;
		}else
			return noBooks;
	}

	public void setBgImageView(String imgUrl, ImageView imageView, boolean isAni, ImageLoadingListener imageLoadingListener){
		BitmapDisplayer bitmapDisplayer = null;
		if (isAni) {
			bitmapDisplayer = new FadeInBitmapDisplayer(600);
		}else{
			bitmapDisplayer =  new SimpleBitmapDisplayer();
		}
		// Images are kept on disk but not in memory, so a large background is decoded again on
		// each display. With isAni the image fades in over 600 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(bitmapDisplayer)
		.build();
		ImageLoader.getInstance().displayImage(imgUrl,imageView,options,imageLoadingListener);
	}

	// 是否需要启动默认动画，使用带aniType参数的方法时不需要
	private boolean defaultStartAni = true;
	/**
	 * Pair of flags that let the aniType overloads stop the plain methods from forcing the
	 * no-animation transition.
	 */
	private boolean defaultFinishAni = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		// Resources get a default Configuration, so settings such as the device font scale don't
		// apply to this activity's resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		activities.add(this);
	}

	/**
	 * With defaultStartAni still true, the transition is suppressed with (0, 0). When an overload
	 * has cleared the flag, no transition is applied here, and the flag is reset for the next
	 * call.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if (defaultStartAni)
			overridePendingTransition(0, 0);
		else
			defaultStartAni = true;
	}

	/**
	 * The order matters: the flag is cleared before the plain method runs, then the chosen
	 * transition is applied. Any order other than that lets the (0, 0) override win.
	 */
	public void startActivityForResult(Intent intent, int requestCode,
			int aniType) {
		defaultStartAni = false;
		startActivityForResult(intent, requestCode);
		setOverridePendingTransition(aniType);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		if (defaultStartAni)
			overridePendingTransition(0, 0);
		else
			defaultStartAni = true;
	}

	public void startActivity(Intent intent, int aniType) {
		defaultStartAni = false;
		startActivity(intent);
		setOverridePendingTransition(aniType);
	}

	@Override
	public void finish() {
		super.finish();
		if (defaultFinishAni)
			overridePendingTransition(0, 0);
		else
			defaultFinishAni = true;
	}

	/**
	 * Same scheme as startActivity(intent, aniType), using defaultFinishAni.
	 */
	public void finish(int aniType) {
		defaultFinishAni = false;
		finish();
		setOverridePendingTransition(aniType);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Unknown aniType values fall through to (0, 0), so no transition is shown.
	 */
	private void setOverridePendingTransition(int aniType) {
		if (aniType == ANITYPE_HYPERSPACE_ENTER)
			overridePendingTransition(R.anim.hyperspace_in,
					R.anim.hyperspace_out);
		else if (aniType == ANITYPE_HYPERSPACE_QUIT)
			overridePendingTransition(R.anim.hyperspace_in,
					R.anim.hyperspace_out_back);
		else if (aniType == ANITYPE_SLIDE_LTOR)
			overridePendingTransition(R.anim.slide_ltr_in,
					R.anim.slide_ltr_out);
		else if (aniType == ANITYPE_SLIDE_RTOL)
			overridePendingTransition(R.anim.slide_rtl_in,
					R.anim.slide_rtl_out);
		else if (aniType == ANITYPE_ZOOM_OUT)
			overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
		else if (aniType == ANITYPE_ZOOM_IN)
			overridePendingTransition(R.anim.zoom_in_enter,
					R.anim.zoom_in_exit);
		else
			overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				// Request code 0x1f8 with RESULT_OK calls payend on XBookReadActivity, XWebView,
				// EgretReadActivity or VideoPlayer. Other subclasses and other codes are ignored.
				case 0x1f8:
					if(this instanceof XBookReadActivity){
						((XBookReadActivity)this).payend();
					}else if (this instanceof XWebView) {
						((XWebView)this).payend();
					}else if (this instanceof EgretReadActivity) {
						((EgretReadActivity)this).payend();
					}else if (this instanceof VideoPlayer) {
						((VideoPlayer)this).payend();
					}

					break;

				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * app退出时，记录app退出时间
	 */
	private void exitAppLog(){
		boolean isOvertime = Cache.getInstance(this).getOvertime();
		int readtime = Cache.getInstance(this).getReadTime();
		long exitTime = System.currentTimeMillis();
		// Up to 1800000, every exit overwrites the stored exit time. Above it, only the first exit
		// is stored and the overtime flag is set, so later exits keep that first time.
		if(readtime <= 1800000){
			Cache.getInstance(this).setExitTime(exitTime);
		}else{
			if(!isOvertime){
				Cache.getInstance(this).setExitTime(exitTime);
				Cache.getInstance(this).setOvertime(true);
			}
		}
	}

	/**
	 * The exit-time log task starts first, then every tracked activity is finished and the exit
	 * time recorded. System.exit(0) ends the whole process, so nothing after it runs.
	 */
	public void exit(){
		LogAsyncTask logAsyncTask = new LogAsyncTask(this);
		logAsyncTask.execute("LOG_EXIT_TIME");
		for (Activity activity : activities)
			if (activity != null)
				activity.finish();
		exitAppLog();
		ImageLoader.getInstance().clearMemoryCache(); //清理内存缓存
		System.exit(0);
	}

	public String getOrgin(String activityName,View currentView){
		Rect currentViewRect = new Rect();
		boolean isVisable = currentView.getGlobalVisibleRect(currentViewRect);
		String orgin = "OTT://";
		if(isVisable)
			return String.format("%s%s/%d/%d",orgin,activityName,currentViewRect.right,currentViewRect.top);
		else
			return orgin+activityName;
	}

	/**
	 * The end screen's (request 500) answers to a web reader, sent by broadcast: 5 replays, 6
	 * closes and asks for the next book, 7 closes.
	 */
	class PlayEndHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PlayBroadcastReceiver.MSG_RE_PLAY:
					if (FullscreenBaseActivity.this instanceof XBookReadActivity) {
						((XBookReadActivity) FullscreenBaseActivity.this).replay();
					} else if (FullscreenBaseActivity.this instanceof XWebView) {
						((XWebView) FullscreenBaseActivity.this).replay();
					}
					break;
				// This activity finishes first, then the book is sent by broadcast for whichever
				// receiver starts it.
				case PlayBroadcastReceiver.MSG_PLAY_NEXT:
					finish();
					Intent intent = new Intent("com.bribeno.xblibrary.XbookBroadcastReceiver");
					intent.putExtra("book", (XBook) msg.obj);
					sendBroadcast(intent);
					break;
				case PlayBroadcastReceiver.MSG_PLAY_COLSE:
					finish();
					break;
				default:
					break;
			}
		}
	}

	public void exitToHome(){
		// Finishes every tracked activity except HomeActivity instances, so the home screen stays.
		for (Activity activity : activities){
			if (!(activity instanceof HomeActivity))
				activity.finish();
		}
	}

}
