/*
 * Loading view for a game: a FrameLayout filled with opaque dark blue, with callbacks for load
 * progress and for updates of the game's resources.
 */
package com.bribeno.xblibrary.view;

import android.content.Context;
import android.widget.FrameLayout;

public class GameLoadingView extends FrameLayout {


    public GameLoadingView(Context context) {
        super(context);
        // The 0xFF alpha byte makes the colour fully opaque, so nothing beneath shows through.
        this.setBackgroundColor(0xFF1B2A4A);
    }


    public void onProgress(float progress) {

    }

    /**
     * 游戏资源更新
     *
     * @param progress
     */
    public void onGameZipUpdateProgress(float progress) {
    }


    /**
     * 游戏资源更新失败
     */
    public void onGameZipUpdateError() {
    }


    /**
     * 游戏资源更新成功
     */
    public void onGameZipUpdateSuccess() {

    }
}
