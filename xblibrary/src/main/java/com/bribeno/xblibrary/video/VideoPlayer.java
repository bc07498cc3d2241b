/*
 * Plays one XBook video fullscreen. It splits the book's comma-separated URL list into quality
 * variants and builds a VideoView with a seek-bar overlay, a loading view and a notice text in
 * code, then starts playback. Remote keys drive play/pause, 5-second seeks and a quality dialog,
 * and the VideoView state listener restores the position after a quality switch and resumes
 * playback after seeks. Seeks that would land at or beyond 30 seconds go through needWXPay, which
 * pauses and opens a purchase screen unless the book is free, already bought or the user is VIP.
 * Purchase outcomes come back through a broadcast receiver whose PlayHandle calls paySucess,
 * payCancel, replay or close, while user and purchase status fetched at start are shared through
 * OkHttpClientManager's user field, Cache and book.buy.
 */
package com.bribeno.xblibrary.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.activity.BuyActivity;
import com.bribeno.xblibrary.activity.FullscreenBaseActivity;
import com.bribeno.xblibrary.activity.PayActivity;
import com.bribeno.xblibrary.activity.PlayEndActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.LogAsyncTask;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.IsBuy;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.receiver.PlayBroadcastReceiver;
import com.bribeno.xblibrary.video.ui.PlayableItemInterface;
import com.bribeno.xblibrary.video.ui.VideoSeekBarControlView;
import com.bribeno.xblibrary.video.ui.VideoView;
import com.bribeno.xblibrary.view.GuideDialog;
import com.bribeno.xblibrary.view.LoadingView;
import com.bribeno.xblibrary.view.PayCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayer extends FullscreenBaseActivity implements PlayableItemInterface, PayCallBack {

    /**
     * 视频资源对象
     */
    private XBook book;

    /**
     * 播放视频的广播接收器
     */
    private PlayBroadcastReceiver playBroadcastReceiver;

    /**
     * Intent extra key under which the caller passes the XBook; onCreate reads it with
     * getSerializableExtra and closes at once if its url is null or empty.
     */
    public final static String VIDEO_BOOK = "com.dorvetra.park.activity.VIDEO_BOOK";
    
    /**
     * 播放的状态
     */
    public final static int VIDEO_STATE_PLAY = 0;
    
    /**
     * mVVState moves among these three values; itemMediaPlayPause treats PAUSE and STOP alike and
     * starts playback, while the Enter key ignores STOP.
     */
    public final static int VIDEO_STATE_PAUSE = 1;
    
    public final static int VIDEO_STATE_STOP = 2;
    
    /**
     * 视频播放状态
     */
    private int mVVState = VIDEO_STATE_STOP;

    /**
     * 视频的位置
     */
    private int  mVideoViewPosition;
    
    /**
     * VideoView
     */
    private VideoView mVideoView;
    
    /**
     * 视频的多媒体播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Only ever set to VIDEO_STATE_PAUSE, by videoPause and itemMediaPause; while it still holds
     * its initial -1, itemMediaResume updates the state and timer but does not start the view.
     */
    private int mediaState = -1;

    /**
     * 显示视频的内容布局
     */
    private RelativeLayout mContentView;

    private LoadingView loadingView;
    
    /**
     * 各清晰度的视频地址
     */
    private String[] quitys;
    
    /**
     * 视频控制View
     */
    private VideoSeekBarControlView mSeekbarCtrl;
    
    /**
     * Callbacks from VideoView for the current URI; startVideo and init both pass this same
     * listener, so a quality switch is handled like the first load.
     */
    VideoView.OnStateListener stateListener = new VideoView.OnStateListener() {
        @Override
        public void onPrepared(MediaPlayer mMediaPlayer, boolean startWhenPrepared) {
            // Kept so fastForward can pause the underlying player during a seek and the
            // seek-complete listener below can restart it.
            VideoPlayer.this.mMediaPlayer = mMediaPlayer;
            if (mSeekbarCtrl != null) {
                mSeekbarCtrl.resetSeekBar();
            }

            if (videoSettingDialog != null && videoSettingDialog.isShowing()) {
                videoSettingDialog.dismiss();
            }

            // A value above 1 is the position in milliseconds that startVideo captured before a
            // quality switch; it is zeroed after use so it is applied only once.
            if (mVideoViewPosition > 1) {
                mVideoView.seekTo(mVideoViewPosition);
                mVideoViewPosition = 0;
            }
            if (loadingView != null) {
                loadingView.dismiss();
            }
            // fastForward pauses the player before seeking; this listener releases the isSeeking
            // gate and restarts playback only while the logical state is PLAY, so a seek made
            // while paused stays paused.
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    isSeeking = false;
                    if (VideoPlayer.this.mMediaPlayer != null && mVVState == VIDEO_STATE_PLAY) {
                        VideoPlayer.this.mMediaPlayer.start();
                    }
                }
            });
        }

        @Override
        public void onOpenError(Exception ex) {
            ToastUitl.showToast(VideoPlayer.this, "视频播放出错", 1);
        }

        @Override
        public void onNullUri() {
        }

        @Override
        public void onNullSurfaceHolder() {
        }

        @Override
        public boolean onError(MediaPlayer mMediaPlayer, int framework_err, int impl_err) {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mMediaPlayer) {
            // isPlayend keeps repeated completion callbacks from stacking end screens;
            // onActivityResult and the replay message (code 5) clear it again.
            if (!isPlayend) {
                isPlayend = true;
                Intent intent = new Intent(VideoPlayer.this, PlayEndActivity.class);
                intent.putExtra("xbook", book);
                startActivity(intent);
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Shows the loading notice when less than half is buffered during playback, for
            // example at 30 percent; showNoticeTextView hides it again after 4 seconds.
            if (mp.isPlaying() && percent < 50) {
                showNoticeTextView("正在加载,请稍等......");
            }
        }
    };
    private boolean isPlayend = false;

    
    /**
     * Builds the quality dialog: the low option plays quitys[0] as quality 1 and closes the
     * dialog, and the normal option plays quitys[1] as quality 2; a choice that matches the
     * current quality does nothing.
     */
    private void intVideoSettingView() {
        videoSettingDialog = new VideoSettingDialog(VideoPlayer.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_quality_low) {
                    if (videoSettingDialog.getCurrentQuality() != 1) {
                        ToastUitl.showToast(VideoPlayer.this, "正在切换到标清", 1);
                        startVideo(quitys[0], 1);
                        videoSettingDialog.setCurrentQuality(1);
                        videoSettingDialog.dismiss();
                    }
                } else if (id == R.id.tv_quality_normal) {
                    if (videoSettingDialog.getCurrentQuality() != 2) {
                        ToastUitl.showToast(VideoPlayer.this, "正在切换到高清", 1);
                        videoSettingDialog.setCurrentQuality(2);
                        startVideo(quitys[1], 2);
                    }
                } else {
                    // Any other clicked view plays quitys[1] and records quality 3; it is skipped
                    // while the current quality is 2.
                    if (videoSettingDialog.getCurrentQuality() != 2) {
                        ToastUitl.showToast(VideoPlayer.this, "正在切换到高清", 1);
                        videoSettingDialog.setCurrentQuality(3);
                        startVideo(quitys[1], 3);
                    }
                }
            }
        });
    }

    /**
     * Switches the stream: the loading view covers the screen until onPrepared dismisses it, and
     * playback is requested straight away.
     */
    private void startVideo(String url, int quality) {
        loadingView.show();
        // Captured before the URI changes so onPrepared can seek the new stream back to where the
        // old one was.
        mVideoViewPosition = mVideoView.getCurrentPosition();
        videoSettingDialog.setCurrentQuality(quality);
        mVideoView.setVideoURI(url, stateListener);
        itemMediaPlay(false);
    }

    private VideoSettingDialog videoSettingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        book = (XBook) getIntent().getSerializableExtra(VIDEO_BOOK);
        if (book.url == null || book.url.isEmpty()) {
            ToastUitl.showToast(this, "视频不存在", 1);
            // close runs before init here, so clearVideo finds a null mVideoView and the receiver
            // is still null; only finish takes effect.
            close();
            return;
        }
        init();
        setContentView(mContentView);
        loadingView = new LoadingView(this);
        // Added after init's video view and seek bar, so the loading view is drawn on top of both
        // until onPrepared dismisses it.
        mContentView.addView(loadingView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.show();
        // The guide is shown only on the first visit; the flag is written before the dialog
        // appears.
        if (Cache.getInstance(this).isFirstWatchVideo()) {
            GuideDialog guideDialog = new GuideDialog(this, R.drawable.tv_guide_video);
            Cache.getInstance(this).setFirstWatchVideo();
            guideDialog.show();
        }
        // 注册广播的项目
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bribeno.xblibrary.PlayBroadcastReceiver");
        // The receiver is given a PlayHandle, whose handleMessage acts on message codes 1 to 7.
        playBroadcastReceiver = new PlayBroadcastReceiver(new PlayHandle());
        // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playBroadcastReceiver, intentFilter);
        }
        intNoticeTextview();
        // Both requests start after the UI is built; their results only update shared user data
        // and book.buy, which needWXPay reads when a seek needs it.
        getUserInfo();
        getIsBuy();
    }


    /**
     * 初始化数据
     */
    private void init() {
        // Splits on commas, for example "a.mp4,b.mp4" becomes two variants; String.split drops
        // trailing empty entries, so "a.mp4,," yields one.
        quitys = book.url.split(",");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mVideoView = new VideoView(this);
        mVideoView.setLayoutParams(lp);
        RelativeLayout.LayoutParams windowParams_video = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams windowParams_Seekbar = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(Color.BLACK);
        mContentView.addView(mVideoView, windowParams_video);
        // The seek bar calls back into needWXPay when it needs a purchase check and reads the
        // current VideoView through getVideoView.
        mSeekbarCtrl = new VideoSeekBarControlView(this, this, new VideoSeekBarControlView.Callback() {
            @Override
            public void needPay() {
                //需要购买
                needWXPay();
            }
            @Override
            public VideoView getVideoView() {
                return mVideoView;
            }
        });
        mSeekbarCtrl.resetSeekBar();
        mSeekbarCtrl.setVideoName(book.title);
        // Closing the seek bar also releases the isSeeking gate, which otherwise stays set when
        // fastForward issues no seek.
        mSeekbarCtrl.setOnDismissListenCallback(new VideoSeekBarControlView.OnDismissListenCallback() {
            @Override
            public void dismissListenCallback() {
                isSeeking = false;
            }
        });
        intVideoSettingView();
        String url;
        // Prefers the second entry as quality 2, falls back to the first as quality 1 when the
        // second is shorter than 5 characters, then to a third as quality 3; for "x,,c" the empty
        // second and one-character first lead to "c".
        if (quitys.length <= 1) {
            url = quitys[0];
            videoSettingDialog.setCurrentQuality(1);
        } else {
            url = quitys[1];
            videoSettingDialog.setCurrentQuality(2);
            if (url == null || url.length() < 5) {
                url = quitys[0];
                videoSettingDialog.setCurrentQuality(1);
                if ((url == null || url.length() < 5) && quitys.length > 2) {
                    url = quitys[2];
                    videoSettingDialog.setCurrentQuality(3);
                }
            }
        }
        mVideoView.setVideoURI(url, stateListener);
        itemMediaPlay(false);
        // Added after the video view so the controls are drawn over the picture.
        mContentView.addView(mSeekbarCtrl, windowParams_Seekbar);
    }


    private void getUserInfo() {
        // resultCode 0 stores the user in the shared client manager and in Cache; 2 clears the
        // saved login; other codes and network errors change nothing.
        OkHttpClientManager.getInstance(this).get("http://api.example/ott/login/userInfo", null,null, new RpcCallback<VipUser>() {
            @Override
            public void onSuccess(VipUser result) {
                if(result.resultCode==0){
                    OkHttpClientManager.getInstance(VideoPlayer.this).user=result.result;
                    Cache.getInstance(VideoPlayer.this).setUser(result.result);
                }else if(result.resultCode==2){
                    Cache.getInstance(VideoPlayer.this).clearLoginInfo(VideoPlayer.this);
                }
            }
            @Override
            public void onError(IOException e,String msg) {
            }
        },VipUser.class);
    }

    @Override
    public void itemMediaPlay(boolean b) {
        // Marks the logical state PLAY first, then starts the view, the play icon and the progress
        // updates only if the view is not already playing.
        mVVState = VIDEO_STATE_PLAY;
        if (!mVideoView.isPlaying()) {
            mSeekbarCtrl.setPlayView();
            mSeekbarCtrl.startUpdateThread();
            mVideoView.start();
        }
    }

    /**
     * 视频继续播放
     */
    private void videoResume() {
        // Same as itemMediaPlay but leaves the seek bar's play/pause view untouched; used after a
        // purchase completes.
        mVVState = VIDEO_STATE_PLAY;
        if (!mVideoView.isPlaying()) {
            mSeekbarCtrl.startUpdateThread();
            mVideoView.start();
        }
    }

    /**
     * 视频暂停
     */
    private void videoPause() {
        // Used when a purchase screen opens; unlike itemMediaPause it leaves the seek bar's
        // play/pause view unchanged.
        mVVState = VIDEO_STATE_PAUSE;
        mSeekbarCtrl.stopUpdateProgress();
        mVideoView.pause();
        mediaState = VIDEO_STATE_PAUSE;
    }

    @Override
    public void itemMediaPause(boolean b) {
        mVVState = VIDEO_STATE_PAUSE;
        mSeekbarCtrl.setPauseView();
        mSeekbarCtrl.stopUpdateProgress();
        mVideoView.pause();
        mediaState = VIDEO_STATE_PAUSE;
    }

    @Override
    public void itemMediaStop(boolean b) {
        mVVState = VIDEO_STATE_STOP;
        mSeekbarCtrl.setPauseView();
        mSeekbarCtrl.stopUpdateProgress();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        // Stopping rewinds to position 1 rather than tearing down the player, so a later play
        // starts from the beginning of the same stream.
        mVideoView.seekTo(1);

    }

    @Override
    public void itemMediaResume() {
        mVVState = VIDEO_STATE_PLAY;
        // Only restarts the view if a pause was recorded in mediaState; the state is set to PLAY
        // in either case.
        if (mediaState == VIDEO_STATE_PAUSE) {
            mSeekbarCtrl.setPlayView();
            mSeekbarCtrl.startUpdateThread();
            mVideoView.start();
        }
        // Restarts the viewing-time interval that onPause and itemMediaPlayPause log.
        readingTime = System.currentTimeMillis();
    }

    /**
     * Gate that lets only one fastForward or fastBack run at a time; the seek-complete listener
     * and the seek bar's dismiss callback clear it.
     */
    private boolean isSeeking = false;

    @Override
    public void itemMediaPlayPause() {
        if (mVVState == VIDEO_STATE_PAUSE || mVVState == VIDEO_STATE_STOP) {
            itemMediaPlay(true);
        } else {
            itemMediaPause(true);
        }
        // Logs the milliseconds since readingTime under LOG_VIDEO_READ on every toggle;
        // readingTime is reset only by onResume and itemMediaResume.
        new LogAsyncTask(this).execute("LOG_VIDEO_READ",System.currentTimeMillis()-readingTime);
    }

    private long readingTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the end screen or the pay screen re-arms the completion handler so a
        // later end of playback opens the end screen again.
        isPlayend=false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key-up events are not passed to super and return false immediately.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        // Back first closes an open quality dialog; otherwise two presses within 2000 ms exit.
        // mExitTime starts at 0, so the first press always only shows the toast, and a second
        // press 1500 ms later calls close.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (videoSettingDialog != null && videoSettingDialog.isShowing()) {
                videoSettingDialog.dismiss();
            } else if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUitl.showToast(VideoPlayer.this, "再按一次退出播放", 0);
                mExitTime = System.currentTimeMillis();
            } else {
                close();
            }
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (mVVState == VIDEO_STATE_PAUSE) {
                itemMediaResume();
            } else if (mVVState == VIDEO_STATE_PLAY) {
                itemMediaPlayPause();
            }
            return false;
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            fastForward();
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) && (event.getAction() == KeyEvent.ACTION_UP)) {
            mSeekbarCtrl.dismiss();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            fastBack();
        }else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
           if(videoSettingDialog!=null&&videoSettingDialog.isShowing()){
               videoSettingDialog.dismiss();
           }else if(videoSettingDialog!=null) {
               videoSettingDialog.show();
           }
        }
        // Seek and menu keys, like all keys not listed, still reach the base class.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Releases playback and the controls and nulls both references, so later calls that use
     * mVideoView or mSeekbarCtrl without a null check cannot run after close.
     */
    private void clearVideo() {
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.stopPlayback();
            mSeekbarCtrl.setPauseView();
            mSeekbarCtrl.stopUpdateProgress();
            mContentView.removeView(mSeekbarCtrl);
            mVideoView = null;
        }
        mSeekbarCtrl = null;
    }

    /**
     * Seeks 5000 ms ahead. Targets at or past 30000 ms are allowed only when needWXPay returns
     * false, and targets at or past the duration jump to 800 ms before the end.
     */
    public void fastForward() {
        if (!isSeeking) {
            isSeeking = true;
            if (mVideoView != null) {
                int currentPosition = mVideoView.getCurrentPosition();
                int du = mSeekbarCtrl.getDuration();
                if (mMediaPlayer != null) {
                    // The player is paused during the seek; the seek-complete listener restarts it
                    // when the state is PLAY.
                    mMediaPlayer.pause();
                }
                if (du != 0) {
                    currentPosition += 5000;
                    if (currentPosition < du) {
                        // needWXPay is called only for targets of 30000 ms or more, thanks to
                        // short-circuit evaluation; when a purchase is needed it opens the
                        // purchase screen and no seek is made.
                        if (currentPosition < 30000 || !needWXPay()) {
                            // The seek is made only when the target exceeds the seek bar's
                            // currentPosition field; otherwise the notice is shown and playback
                            // resumes without seeking.
                            if (currentPosition > mSeekbarCtrl.currentPosition) {
                                final int finalCurrentPosition = currentPosition;
                                mVideoView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The seek runs on the view's message queue, and targets
                                        // of 10000 ms or less are raised to 10000; from 2000 ms
                                        // the target 7000 becomes a seek to 10000.
                                        if (finalCurrentPosition > 10000) {
                                            mVideoView.seekTo(finalCurrentPosition);
                                        } else {
                                            mVideoView.seekTo(10000);
                                        }
                                    }
                                });
                            } else {
                                showNoticeTextView("努力加载中，请稍后......");
                                if (mMediaPlayer != null && mVVState == VIDEO_STATE_PLAY) {
                                    mMediaPlayer.start();
                                }
                            }
                        }
                    } else {
                        if (currentPosition < 30000 || !needWXPay()) {
                            // With a duration of 60000 and a position of 57000 the target is
                            // 62000, which passes the 30000 check only through needWXPay, and the
                            // seek goes to 59200.
                            mVideoView.seekTo(du - 800);
                        }
                    }
                } else if (mMediaPlayer != null && mVVState == VIDEO_STATE_PLAY) {
                    mMediaPlayer.start();
                }
                // The seek bar is told the computed target even when no seek was made.
                mSeekbarCtrl.fastAction(false, currentPosition);
            }
        }
    }

    /**
     * Seeks 5000 ms back with no pause and no purchase check; the target is clamped to 1, so from
     * 3000 ms the computed -2000 becomes a seek to 1.
     */
    public void fastBack() {
        if (!isSeeking) {
            isSeeking = true;
            int currentPosition = mVideoView.getCurrentPosition();
            int du = mSeekbarCtrl.getDuration();
            if (du != 0) {
                currentPosition -= 5000;
                if (currentPosition > 1) {
                    mVideoView.seekTo(currentPosition);
                } else {
                    mVideoView.seekTo(1);
                }
            }
            mSeekbarCtrl.fastAction(true, currentPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the viewing-time interval; the VideoView restarts on return unless a purchase
        // flow is open, and mVVState is left unchanged.
        readingTime=System.currentTimeMillis();
        MobclickAgent.onPageStart("VideoPlayer"); //统计页面
        MobclickAgent.onResume(this);
        if(mVideoView!=null&&!isPaying) {
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Viewing time is logged when leaving unless the player was paused.
        if(mVVState!=VIDEO_STATE_PAUSE) {
            new LogAsyncTask(this).execute("LOG_VIDEO_READ", System.currentTimeMillis() - readingTime);
        }
        MobclickAgent.onPageEnd("VideoPlayer");
        MobclickAgent.onPause(this);
        if(mVideoView!=null){
            mVideoView.pause();
        }
    }

    /**
     * 提示框
     */
    private TextView noticeTextview;

    /**
     * Creates the bottom-aligned notice once, starting invisible; onCreate calls it after init
     * because it must add to mContentView.
     */
    private void intNoticeTextview() {
        if (noticeTextview == null) {
            noticeTextview = new TextView(this);
            noticeTextview.setText("正在加载,请稍等......");
            noticeTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.w_25));
            noticeTextview.setTextColor(Color.WHITE);
            noticeTextview.setBackgroundColor(getResources().getColor(R.color.tv_setting_color));
            noticeTextview.setPadding(getResources().getDimensionPixelSize(R.dimen.w_40), getResources().getDimensionPixelSize(R.dimen.w_10), getResources().getDimensionPixelSize(R.dimen.w_40), getResources().getDimensionPixelSize(R.dimen.w_10));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContentView.addView(noticeTextview, layoutParams);
            noticeTextview.setVisibility(View.INVISIBLE);
        }
    }

    private void showNoticeTextView(String text) {
        noticeTextview.setText(text);
        // The text always updates, but the 4-second hide is scheduled only when the notice was
        // hidden; a second call 3000 ms after the first changes the text, and the notice still
        // hides at 4000 ms.
        if (noticeTextview.getVisibility() != View.VISIBLE) {
            noticeTextview.setVisibility(View.VISIBLE);
            noticeTextview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noticeTextview.setVisibility(View.INVISIBLE);
                }
            }, 4000);
        }
    }


    /**
     * Runs on the main looper because it is created in onCreate; each message code chooses one
     * action, and codes 1, 2, 5 and 7 end in methods of this activity.
     */
    @SuppressLint("HandlerLeak")
    class PlayHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    paySucess();//支付成功
                    break;
                case 2:
                    payCancel();//支付取消
                    break;
                case 3:
                    // arg1 and arg2 equal to 1 set buy and txyy to true, and any other value sets
                    // them to false.
                    book.buy=msg.arg1==1;
                    book.txyy=msg.arg2==1;
                    break;
                case 4:
                    Intent intent = new Intent(VideoPlayer.this, BuyActivity.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                    break;
                case 5:
                    //重播
                    isPlayend=false;
                    replay();
                    break;
                case 6:
                    //播放下一个
                    close();
                    // close only marks the activity as finishing, so this activity still sends the
                    // next-item broadcast afterwards.
                    XBook xBook = (XBook) msg.obj;
                    playNext(xBook);
                    break;
                case 7:
                    close();
                    break;

            }
            super.handleMessage(msg);
        }
    }

    private long mExitTime;

    /**
     * Rewinds to 1 and starts the view after clearing the restore position and any open dialogs;
     * mVVState is left as it was.
     */
    public void replay() {
        mVideoViewPosition = 0;
        if (videoSettingDialog != null && videoSettingDialog.isShowing()) {
            videoSettingDialog.dismiss();
        }
        if (mSeekbarCtrl != null) {
            mSeekbarCtrl.dismiss();
        }
        mVideoView.seekTo(1);
        mVideoView.start();
    }

    public void close() {
        clearVideo();
        // The receiver is nulled after unregistering so onDestroy does not unregister it a second
        // time, which would throw IllegalArgumentException.
        if (playBroadcastReceiver != null) {
            unregisterReceiver(playBroadcastReceiver);
            playBroadcastReceiver = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that do not pass through close, such as the system finishing the activity.
        if (playBroadcastReceiver != null) {
            unregisterReceiver(playBroadcastReceiver);
            playBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Set while a purchase screen is open so that repeated seeks do not open it again, and so that
     * onResume does not restart playback; payCancel, paySucess and payend clear it.
     */
    private boolean isPaying = false;

    /**
     * 需要购买
     */
    public boolean needWXPay() {
        // Returns false when the book's vipFlag is 0, it is bought, or the shared user has vipFlag
        // 1; otherwise it returns true and, on the first call only, pauses and opens a purchase
        // screen.
        boolean needPay = true;
        if (book.vipFlag == 0 || book.buy || (OkHttpClientManager.getInstance(VideoPlayer.this).user != null && OkHttpClientManager.getInstance(VideoPlayer.this).user.vipFlag == 1)) {
            needPay = false;
        } else {
            if (!isPaying) {
                isPaying = true;
                // A user with a session id goes straight to BuyActivity; otherwise PayActivity is
                // started for a result with the isPay extra.
                if(OkHttpClientManager.getInstance(VideoPlayer.this).user!=null && OkHttpClientManager.getInstance(VideoPlayer.this).user.sid != null) {
                    videoPause();
                    Intent intent = new Intent(this, BuyActivity.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                }else {
                    videoPause();
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("isPay", true);
                    startActivityForResult(intent,504);
                }
            }
        }
        return needPay;
    }


    /**
     * Reloads the user from Cache; without a user or session id the player closes. A VIP user or a
     * bought book resumes at once, and otherwise the server is asked whether the book was bought.
     */
    public void payend() {
        OkHttpClientManager.getInstance(VideoPlayer.this).user = Cache.getInstance(VideoPlayer.this).getUser();
        if (OkHttpClientManager.getInstance(VideoPlayer.this).user == null ||
                OkHttpClientManager.getInstance(VideoPlayer.this).user.sid == null) {
            close();
            return;
        }
        if (OkHttpClientManager.getInstance(VideoPlayer.this).user.vipFlag == 1 || book.buy) {
            isPaying = false;
            book.buy = true;
            videoResume();
            return;
        }
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("orid", book.orid);
        OkHttpClientManager.getInstance(VideoPlayer.this).get("http://api.example/ott/login/isBuy", null,param, new RpcCallback<IsBuy>() {
            @Override
            public void onSuccess(final IsBuy result) {
                // Both outcomes are moved onto the UI thread because they touch the views or
                // finish the activity.
                VideoPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.resultCode == 0) {
                            // 买过
                            if (result.result.buy) {
                                isPaying = false;
                                book.buy = true;
                                videoResume();
                                // The bought flag is written to the local database on a separate
                                // thread so the UI thread does not wait for it.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Manager.getInstance(VideoPlayer.this).getDatabaseHelper().updateBuy(true, book.orid);
                                    }
                                }).start();
                            } else {
                                Intent intent = new Intent(VideoPlayer.this, BuyActivity.class);
                                intent.putExtra("book", book);
                                startActivity(intent);
                            }
                        } else {
                            close();
                        }
                    }
                });
            }
            @Override
            public void onError(IOException e,String msg) {
                VideoPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }, IsBuy.class);
    }

    @Override
    public void payCancel() {
       // Cancelling a payment ends playback entirely instead of returning to the video.
       isPaying = false;
       close();
    }

    @Override
    public void paySucess() {
        // Marks the book bought so that later needWXPay calls return false, then resumes playback.
        book.buy=true;
        isPaying = false;
        videoResume();
    }

    /**
     * Refreshes book.buy from the server at start; if the request fails, the flag from the intent
     * stays in place.
     */
    private void getIsBuy() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("orid", book.orid);
        OkHttpClientManager.getInstance(VideoPlayer.this).get("http://api.example/ott/login/isBuy", null,param, new RpcCallback<IsBuy>() {
            @Override
            public void onSuccess(final IsBuy result) {
                VideoPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.resultCode == 0) {
                            book.buy = result.result.buy;
                            if (book.buy) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Manager.getInstance(VideoPlayer.this).getDatabaseHelper().updateBuy(true, book.orid);
                                    }
                                }).start();
                            }
                        } else {
                            // A non-zero result resets the flag and writes false to the database;
                            // this write happens on the UI thread.
                            book.buy = false;
                            Manager.getInstance(VideoPlayer.this).getDatabaseHelper().updateBuy(false, book.orid);
                        }
                    }
                });
            }

            // Network errors are ignored, leaving book.buy as it was.
            @Override
            public void onError(IOException e, String msg) {

            }
        }, IsBuy.class);
    }

    /**
     * 播放下一个
     * @param book 下一个视频
     */
    private void playNext(XBook book){
        // The parameter shadows the book field; the next item is handed on by a broadcast with a
        // different action, and this activity does not play it.
        Intent intent = new Intent();
        intent.setAction("com.bribeno.xblibrary.XbookBroadcastReceiver");
        intent.putExtra("book", book);
        sendBroadcast(intent);
    }
}
