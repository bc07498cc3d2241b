/*
 * Declares the stop, play, pause, resume and play/pause-toggle calls that one playable item
 * exposes so other views can drive it, plus integer play-state codes from -1 for the initial state
 * to 2 for stopped. Stop, play and pause each take a showController flag.
 */
package com.bribeno.xblibrary.video.ui;

/**
 * 
 * @Description: 资源播放的控制接口，方便联动
 * 
 */
public interface PlayableItemInterface {

	// 播放状态，方便在不同界面播放的时候控制
	static final int MEDIA_STATE_INIT = -1;// 初始化状态
	static final int MEDIA_STATE_PLAYING = 0;// 播放状态
	static final int MEDIA_STATE_PAUSED = 1;// 暂停状态
	static final int MEDIA_STATE_STOPED = 2;// 停止状态

	/**
	 * 停止播放时调用
	 */
	public void itemMediaStop(boolean showController);

	/**
	 * 开始播放的时候调用
	 */
	public void itemMediaPlay(boolean showController);

	/**
	 * 暂停播放时调用
	 */
	public void itemMediaPause(boolean showController);

	/**
	 * 继续播放的时候调用
	 */
	public void itemMediaResume();

	/**
	 * 当按下播放键的时候
	 */
	public void itemMediaPlayPause();

}
