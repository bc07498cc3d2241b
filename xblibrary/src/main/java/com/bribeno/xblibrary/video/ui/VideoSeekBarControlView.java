/*
 * Shows a playback progress bar with time text, a title and a play-state icon for a VideoView
 * obtained from the Callback. While started, a Handler ticks every second, copying the video's
 * position into the bar and text and calling needPay on each tick once the position reaches 30
 * seconds. Dragging the bar pauses the item and stops the ticks; releasing it seeks, plays and
 * restarts them. resetSeekBar must run once the duration is known, because the bar maximum and all
 * clamping use the stored mDuration, and show and fastAction make the bar visible and post a
 * runnable that hides it one second later and notifies the dismiss listener.
 */
package com.bribeno.xblibrary.video.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.common.FormatUtil;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class VideoSeekBarControlView extends LinearLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	// 创建水平进度条
	SeekBar mVideoSeekprogress;
	/**
	 * The callback passed to this view's constructor.
	 */
	Callback callback;

	/**
	 * 使用方实现此接口，提供视频控件，并在需要付费时得到通知
	 */
	public interface Callback {

		VideoView getVideoView();

		void needPay();

	}

	private static final String PLAY = "play";
	private static final String PAUSE = "pause";
	PlayableItemInterface mPlayableItem;
	private static final int PROGRESS_DELAY = 1000;
	private static final int MESSAGE_WHAT_PROGRESS = 0;
	/**
	 * Built along with this view, so ticks run on the thread that creates it; the handler keeps
	 * only a weak reference, so queued messages do not keep the view alive.
	 */
	final Handler delayProgressHandler = new DelayProgressHanlder(this);
	/**
	 * Set only by resetSeekBar; until then it is 0, and fastAction would clamp every position to
	 * 0.
	 */
	int mDuration;
	public int currentPosition;
	VideoView mVoideView;
	TextView mVideoTextTime;
	private TextView titleTextView;
	static class DelayProgressHanlder extends Handler {
		private WeakReference<VideoSeekBarControlView> ref;

		DelayProgressHanlder(VideoSeekBarControlView view) {
			ref = new WeakReference<VideoSeekBarControlView>(view);
		}

		@Override
		public void handleMessage(Message msg) {

			VideoSeekBarControlView view = ref.get();

			// Ticks reschedule themselves even while the video is paused and only skip the update;
			// they end when stopUpdateProgress removes the pending message or the view has been
			// collected.
			if (view != null) {
				if (view.mVoideView.isPlaying()) {
					view.currentPosition = view.mVoideView
							.getCurrentPosition();
					// At position 31000 ms the check passes, and because it is repeated every
					// second, needPay is called on each later tick while playing.
					if (view.currentPosition >= 30 * 1000)// 看30秒，试图提示结束
					{
						view.callback.needPay();
					}
					view.mVideoSeekprogress.setProgress(view.currentPosition);
					view.mVideoTextTime.setText(FormatUtil.formatDuration(
							view.currentPosition, false, true, true)
							+ "/"
							+ FormatUtil.formatDuration(view.mDuration, false,
									true, true));
				}

				view.delayProgressHandler.sendEmptyMessageDelayed(
						MESSAGE_WHAT_PROGRESS, PROGRESS_DELAY);
			}
		}
	}

	public VideoSeekBarControlView(Context context,
			PlayableItemInterface playableItem, Callback callback) {
		super(context);
		this.callback = callback;
		mPlayableItem = playableItem;
		// The video view is read only once, here, so the callback must already be able to return
		// it while this constructor runs.
		mVoideView = callback.getVideoView();
		View videoView = View.inflate(context, R.layout.video_seekbar, null);
		mVideoSeekprogress = (SeekBar) videoView
				.findViewById(R.id.video_seekbar_seekbar);
		mVideoSeekprogress.setOnSeekBarChangeListener(this);
		mVideoTextTime = (TextView) videoView
				.findViewById(R.id.video_seekbar_tv_progress);
		playImageView = (ImageView) videoView
				.findViewById(R.id.video_seerkbar_img);
		titleTextView = (TextView) videoView
				.findViewById(R.id.video_seerkbar_title_text);
		fastTextView = (TextView) videoView
				.findViewById(R.id.tv_fast_text);
		LinearLayout.LayoutParams r_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(videoView, r_params);
	}

	/**
	 * 开始播放，启动联动，如果音视频
	 */
	public void startUpdateThread() {
		// Each call starts another self-repeating message chain; stopUpdateProgress removes all
		// pending ones at once, since they share one what code.
		delayProgressHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_PROGRESS,
				PROGRESS_DELAY);
	}

	/**
	 * 停止传播消息
	 */
	public void stopUpdateProgress() {
		delayProgressHandler.removeMessages(MESSAGE_WHAT_PROGRESS);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags refresh the text here; progress set by the ticker or by fastAction
		// arrives with fromUser false and is skipped.
		if (fromUser) {
			seekBar.setProgress(progress);

			mVideoTextTime.setText(FormatUtil.formatDuration(Integer
					.valueOf(progress), false, true, true)
					+ "/"
					+ FormatUtil.formatDuration(Integer.valueOf(mDuration),
							false, true, true));

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		// Pausing and dropping pending ticks keeps the ticker from overwriting the bar while the
		// thumb is being moved.
		mPlayableItem.itemMediaPause(false); // 手动界面称为暂停状态了

		delayProgressHandler.removeMessages(MESSAGE_WHAT_PROGRESS);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeks before playing, so playback resumes from the released position.
		mVoideView.seekTo(seekBar.getProgress());
		mPlayableItem.itemMediaPlay(false);// 手动界面称为播放状态，停止的时候打开
		// The next tick is delivered after PROGRESS_DELAY.
		delayProgressHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_PROGRESS,
				PROGRESS_DELAY);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 当开始整个播放的时候，就调用此方法
	 */
	public void resetSeekBar() {

		// Reads the duration from the video view, or 0 when there is none.
		mDuration = getDuration();
		mVideoSeekprogress.setMax(mDuration);
		mVideoSeekprogress.setProgress(0);
		mVideoTextTime.setText(FormatUtil.formatDuration(Integer.valueOf(0),
				false, true, true)
				+ "/"
				+ FormatUtil.formatDuration(Integer.valueOf(mDuration), false,
						true, true));
	}

	/**
	 * 当 播放的时候，就调用此方法
	 */
	public void setPlayView() {
		dismiss();
	}

	/**
	 * Unlike show, this posts no hide runnable, so the paused view stays up until dismiss is
	 * called.
	 */
	public void setPauseView() {
		bringToFront();
		playImageView.setImageResource(R.drawable.tv_play_pause);
		fastTextView.setVisibility(View.INVISIBLE);
		setVisibility(View.VISIBLE);
	}

	public int getDuration() {
		if (mVoideView == null) {
		}
		if (mVoideView != null) {
			return mVoideView.getDuration();
		} else {
			return 0;
		}

	}

	public void setVideoName(String name) {
		titleTextView.setText("《" + name + "》");
	}

	private ImageView playImageView;
	private TextView fastTextView;

	/**
	 * 快进功能
	 * 
	 * @param isback
	 *            是否是回退操作，fasle是快进操作
	 * @param currentPosition
	 *            更新到指定的时间位置
	 */
	public void fastAction(boolean isback, int currentPosition) {

		// Clamps into 0..mDuration; with mDuration 60000, -500 becomes 0 and 70000 becomes 60000.
		if (currentPosition < 0) {
			currentPosition = 0;
		} else if (mDuration < currentPosition) {
			currentPosition = mDuration;
		}
		fastTextView.setVisibility(View.VISIBLE);
	     fastTextView.setText(FormatUtil.formatDuration(currentPosition,
					false, true, true)
					+ "/"
					+ FormatUtil.formatDuration(Integer.valueOf(mDuration),
							false, true, true));
		mVideoSeekprogress.setProgress(currentPosition);
		mVideoTextTime.setText(FormatUtil.formatDuration(Integer
				.valueOf(currentPosition), false, true, true)
				+ "/"
				+ FormatUtil.formatDuration(Integer.valueOf(mDuration), false,
						true, true));
		if (isback) {
			playImageView.setImageResource(R.drawable.tv_video_back);
		} else {
			playImageView.setImageResource(R.drawable.tv_video_fast);
		}

		// When already visible, the pending hide is cancelled before a new one is posted, so
		// repeated steps keep the bar up until one second after the last one.
		if (getVisibility() == View.VISIBLE) {
			removeCallbacks(runnable);
			postDelayed(runnable, 1 * 1000);
		} else {
			setVisibility(View.VISIBLE);
			postDelayed(runnable, 1 * 1000);
		}

	}

	public void show() {

		if (getVisibility() == View.VISIBLE) {
			removeCallbacks(runnable);
			postDelayed(runnable, 1 * 1000);
		} else {
			setVisibility(View.VISIBLE);
			postDelayed(runnable, 1 * 1000);
		}

	}

	/**
	 * The listener is told before the view hides; INVISIBLE keeps the view's layout space.
	 */
	public void dismiss() {
		if(onDismissListenCallback!=null){
			onDismissListenCallback.dismissListenCallback();
		}
		setVisibility(View.INVISIBLE);
	}
	private OnDismissListenCallback onDismissListenCallback;
	public interface OnDismissListenCallback{
		void dismissListenCallback();
	}
	
	public void setOnDismissListenCallback(OnDismissListenCallback onDismissListenCallback) {
		this.onDismissListenCallback = onDismissListenCallback;
	}
	
	/**
	 * 快进后会主动隐藏
	 */
	private Runnable runnable = new Runnable() {
		// Does the same as dismiss, and runs one second after the latest show or fastAction call.
		@Override
		public void run() {
			if(onDismissListenCallback!=null){
				onDismissListenCallback.dismissListenCallback();
			}
			setVisibility(View.INVISIBLE);

		}
	};
}
