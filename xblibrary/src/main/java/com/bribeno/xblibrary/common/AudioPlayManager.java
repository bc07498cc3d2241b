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
     * Each call builds a new player and assigns it to bgPlayer. An IOException is only printed,
     * which leaves that player created but never started.
     */
    public void play(String filename, MediaPlayer.OnCompletionListener oc) {
        completionListener = oc;
        bgPlayer = new MediaPlayer();
        bgPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                if (bgPlayer != null) {
                    stop();
                }
            }
        });
        try {
            AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd(filename);
            bgPlayer.setDataSource(
                    fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength()
            );
            bgPlayer.prepare();
            bgPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Can be called repeatedly, because after release the field is nulled and later calls do
     * nothing.
     */
    public void stop() {
        if (bgPlayer != null) {
            bgPlayer.stop();
            bgPlayer.release();
            bgPlayer = null;
        }
    }
}
