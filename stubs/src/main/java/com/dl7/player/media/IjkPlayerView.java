// Stand-in for the dl7 ijkplayer view (the app's own fork): a plain player view with no decoder or
// surface. It shows the thumb image, keeps the path, position, duration and playing state, moves the
// position on by one second a second while playing, drives the overlay widgets given to it, and
// calls back as a player would: on start setDuration(duration) and playing(); past the trial time
// showPay(); at the end playNext().
package com.dl7.player.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dl7.player.utils.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayerView extends FrameLayout {

    public interface CallBack {
        void setFullScreen();

        void playNext();

        void showPay();

        void closePay();

        void setDuration(long duration);

        void netError();

        void playing();
    }

    /** Free viewing time in ms; past it every start, second and seek asks showPay(). */
    public static final int TRIAL_TIME = 30000;
    /** The duration of any video until setVideoDuration says otherwise, in ms. */
    public static final int DEFAULT_DURATION = 600000;
    private static final int TICK = 1000;

    public ImageView mPlayerThumb;
    /** Where to resume, in ms (-1 or 0: from the start); follows the position while playing. */
    public int mSkipPosition = -1;

    private ImageView mIvPlay;
    private SeekBar mPlayerSeek;
    private View mLlBottomBar;
    private TextView mTvCurTime;
    private TextView mTvEndTime;
    private CallBack mCallBack;
    private IMediaPlayer.OnSeekCompleteListener mSeekCallback;
    private final IjkMediaPlayer mMediaPlayer = new IjkMediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mVideoPath;
    private int mDuration = DEFAULT_DURATION;
    private int mCurPosition;
    private boolean mIsPlaying;
    private boolean mIsSeeking;
    private boolean mIsNeverPlay = true;
    private boolean mPlayOnResume;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mIsPlaying) {
                return;
            }
            mCurPosition = Math.min(mCurPosition + TICK, mDuration);
            mSkipPosition = mCurPosition;
            if (mCurPosition >= mDuration) {
                mIsPlaying = false;
                updateViews();
                if (mCallBack != null) {
                    mCallBack.playNext();
                }
                return;
            }
            updateViews();
            mHandler.postDelayed(this, TICK);
            checkTrial();
        }
    };

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlayerThumb = new ImageView(context);
        mPlayerThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPlayerThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
    }

    public IjkPlayerView init() {
        updateViews();
        return this;
    }

    public void setIvPlay(ImageView ivPlay) {
        mIvPlay = ivPlay;
    }

    public void setPlayerSeek(SeekBar playerSeek) {
        mPlayerSeek = playerSeek;
        mPlayerSeek.setMax(1000);
    }

    public void setLlBottomBar(View llBottomBar) {
        mLlBottomBar = llBottomBar;
    }

    public void setTvCurTime(TextView tvCurTime) {
        mTvCurTime = tvCurTime;
    }

    public void setTvEndTime(TextView tvEndTime) {
        mTvEndTime = tvEndTime;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setSeekCallback(IMediaPlayer.OnSeekCompleteListener seekCallback) {
        mSeekCallback = seekCallback;
    }

    /** The next start resumes at this position (ms) when it is above 0. */
    public IjkPlayerView setSkipTip(int skipPosition) {
        mSkipPosition = skipPosition;
        return this;
    }

    public IjkPlayerView setVideoPath(String url) {
        mHandler.removeCallbacks(mTick);
        mIsPlaying = false;
        mVideoPath = url;
        mCurPosition = 0;
        mIsNeverPlay = true;
        updateViews();
        return this;
    }

    public IjkPlayerView switchVideoPath(String url) {
        return setVideoPath(url);
    }

    public void start() {
        if (mVideoPath == null || mIsPlaying) {
            return;
        }
        if (mIsNeverPlay && mSkipPosition > 0 && mSkipPosition < mDuration) {
            mCurPosition = mSkipPosition;
        }
        mIsNeverPlay = false;
        mIsPlaying = true;
        updateViews();
        mHandler.postDelayed(mTick, TICK);
        if (mCallBack != null) {
            mCallBack.setDuration(mDuration);
            mCallBack.playing();
        }
        checkTrial();
    }

    public void pause() {
        mIsPlaying = false;
        mHandler.removeCallbacks(mTick);
        updateViews();
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void _togglePlayStatus() {
        if (mIsPlaying) {
            pause();
        } else {
            start();
        }
    }

    /** While seeking, the seek bar and the time label are left to the caller. */
    public void setmIsSeeking(boolean isSeeking) {
        mIsSeeking = isSeeking;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getCurPosition() {
        return mCurPosition;
    }

    public void seekTo(int position) {
        mCurPosition = Math.max(0, Math.min(position, mDuration));
        mSkipPosition = mCurPosition;
        updateViews();
        if (mSeekCallback != null) {
            mSeekCallback.onSeekComplete(mMediaPlayer);
        }
        checkTrial();
    }

    public void onResume() {
        if (mPlayOnResume) {
            mPlayOnResume = false;
            start();
        }
    }

    public void onPause() {
        mPlayOnResume = mIsPlaying;
        pause();
    }

    public void onDestroy() {
        pause();
    }

    /** False: never full screen, so back is left to the activity. */
    public boolean onBackPressed() {
        return false;
    }

    // For tests.

    public String getVideoPath() {
        return mVideoPath;
    }

    /** The duration (ms) of the current and later videos. */
    public void setVideoDuration(int duration) {
        mDuration = duration;
        updateViews();
    }

    private void checkTrial() {
        if (mIsPlaying && mCurPosition > TRIAL_TIME && mCallBack != null) {
            mCallBack.showPay();
        }
    }

    private void updateViews() {
        if (mIvPlay != null) {
            mIvPlay.setVisibility(mIsPlaying ? GONE : VISIBLE);
        }
        if (mTvEndTime != null) {
            mTvEndTime.setText(StringUtils.generateTime(mDuration));
        }
        if (!mIsSeeking) {
            if (mPlayerSeek != null) {
                mPlayerSeek.setProgress(mDuration > 0 ? (int) ((long) mCurPosition * 1000 / mDuration) : 0);
            }
            if (mTvCurTime != null) {
                mTvCurTime.setText(StringUtils.generateTime(mCurPosition));
            }
        }
    }
}
