/*
 * Keeps one MediaPlayer and three pieces of pending state, isPrepared, startWhenPrepared and
 * seekWhenPrepared, which decide whether start, pause and seekTo act on the player now or wait for
 * onPrepared. setVideoURI must come first: it stores the listener that every callback goes to, and
 * through release it clears any start or seek asked for before it. The surface callbacks attach
 * and detach the display independently of playback state. onError drops back to the unprepared
 * state.
 */
package com.bribeno.xblibrary.video.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView playing one address with android.media.MediaPlayer. setVideoURI opens it at once
 * (prepareAsync); the picture is attached when the surface exists. start and seekTo made before
 * the player is prepared are kept and done on prepare.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Player events, called on the main thread.
     */
    public interface OnStateListener {
        /**
         * @param startWhenPrepared true if start was called before the player was ready; it
         *                          starts right after this call.
         */
        void onPrepared(MediaPlayer mMediaPlayer, boolean startWhenPrepared);

        void onOpenError(Exception ex);

        void onNullUri();

        /**
         * The player was opened before the surface existed; the picture follows once it does.
         */
        void onNullSurfaceHolder();

        /**
         * false lets MediaPlayer go on to onCompletion.
         */
        boolean onError(MediaPlayer mMediaPlayer, int framework_err, int impl_err);

        void onCompletion(MediaPlayer mMediaPlayer);

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private MediaPlayer mMediaPlayer;
    private OnStateListener mListener;
    private SurfaceHolder mSurfaceHolder;
    private boolean isPrepared = false;
    private boolean startWhenPrepared = false;
    private int seekWhenPrepared = 0;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * Releases any earlier player and opens uri.
     */
    public void setVideoURI(String uri, OnStateListener listener) {
        // Every callback goes to this listener without a null check, so it must not be null.
        mListener = listener;
        // Released before the uri check, so even an empty uri stops the earlier player and drops a
        // pending start or seek.
        release();
        if (uri == null || uri.length() == 0) {
            mListener.onNullUri();
            return;
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(uri);
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            } else {
                // Without a surface the player is prepared anyway, and surfaceCreated attaches the
                // display later.
                mListener.onNullSurfaceHolder();
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in any step, such as setDataSource, frees the half-built player so
            // mMediaPlayer is null again.
            release();
            mListener.onOpenError(e);
        }
    }

    public void start() {
        if (isPrepared) {
            mMediaPlayer.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        if (isPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        // Cleared even before prepare, so start followed by pause leaves the player paused once it
        // is ready.
        startWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (isPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Only the last request is kept, and a pending seek to 0 is treated as no seek by
            // onPrepared.
            seekWhenPrepared = msec;
        }
    }

    /**
     * 0 until prepared.
     */
    public int getCurrentPosition() {
        return isPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 0 until prepared.
     */
    public int getDuration() {
        return isPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return isPrepared && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPrepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the listener runs, so its calls to start, seekTo or getDuration reach the
        // player directly.
        isPrepared = true;
        boolean start = startWhenPrepared;
        mListener.onPrepared(mp, start);
        // The pending seek runs before start, so playback begins at that position.
        if (seekWhenPrepared != 0) {
            mp.seekTo(seekWhenPrepared);
            seekWhenPrepared = 0;
        }
        // If the listener called setVideoURI or stopPlayback meanwhile, mp is no longer the
        // current player and is not started.
        if (start && mMediaPlayer == mp) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Later start and seekTo calls are queued again, and the getters return 0.
        isPrepared = false;
        return mListener.onError(mp, what, extra);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mListener.onCompletion(mp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // Playback itself goes on; only the display is detached.
            mMediaPlayer.setDisplay(null);
        }
    }
}
