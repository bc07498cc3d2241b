/*
 * Plays one asset file at a time through a single MediaPlayer held in bgPlayer. Each play first
 * stops and releases any current player, then prepares and starts a new one synchronously. The
 * caller's listener hears about both normal completion and a failed load. After either, bgPlayer
 * is null.
 */
package com.bribeno.xblibrary.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayManager implements MediaPlayer.OnErrorListener {
    private Context mContext;
    private MediaPlayer bgPlayer;
    private MediaPlayer.OnCompletionListener completionListener;

    public AudioPlayManager(Context context) {
        mContext = context;
    }

    /**
     * Each call stops any earlier player, builds a new player and assigns it to bgPlayer. On an
     * IOException that player is released and the completion listener is called.
     */
    public void play(String filename, MediaPlayer.OnCompletionListener oc) {
        stop();
        completionListener = oc;
        bgPlayer = new MediaPlayer();
        // The caller's listener runs first, so it may start the next file; if it does, bgPlayer is
        // a new player and the identity check below keeps that new player from being stopped.
        bgPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                if (bgPlayer != null && bgPlayer == mp) {
                    stop();
                }
            }
        });
        try {
            AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd(filename);
            try {
                bgPlayer.setDataSource(
                        fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength()
                );
            } finally {
                // The descriptor is closed in finally, so it is also closed when setDataSource
                // throws.
                fileDescriptor.close();
            }
            bgPlayer.prepare();
            bgPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // bgPlayer is cleared before release, so a later stop() never touches the released
            // player; the listener still receives that released instance.
            MediaPlayer failed = bgPlayer;
            bgPlayer = null;
            failed.release();
            if (completionListener != null) {
                completionListener.onCompletion(failed);
            }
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
