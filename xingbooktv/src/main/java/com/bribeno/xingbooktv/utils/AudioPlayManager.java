/*
 * Plays one assets audio file at a time and frees the player when it finishes. Each play call
 * releases any earlier player, builds a new one and feeds it the asset's descriptor range. It
 * prepares synchronously and then starts. On completion, the caller's listener runs first and stop
 * then releases the player and clears the field.
 */
package com.bribeno.xingbooktv.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Description: 音效播放辅助类，播放assets中指定的音频，播放完成后释放播放器
 */
public class AudioPlayManager implements MediaPlayer.OnErrorListener {

    private Context mContext;
    private MediaPlayer bgPlayer;
    private MediaPlayer.OnCompletionListener completionListener;

    public AudioPlayManager(Context context) {
        mContext = context;
    }

    public void play(String fileName, MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
        // Releasing the old player first means a new play call cuts off any sound still playing
        // rather than overlapping it.
        if (bgPlayer != null) bgPlayer.release();
        bgPlayer = new MediaPlayer();
        bgPlayer.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
            // The listener may already have cleared the player, so stop is skipped in that case.
            if (bgPlayer != null) {
                stop();
            }
        });
        try {
            AssetFileDescriptor afd = mContext.getAssets().openFd(fileName);
            bgPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            bgPlayer.prepare();
            bgPlayer.start();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the new player stays held until
            // the next play or stop.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void stop() {
        if (bgPlayer != null) {
            bgPlayer.stop();
            bgPlayer.release();
            bgPlayer = null;
        }
    }
}
