/*
 * Control surface for a playback controller: attach a player and an anchor view, enable it, and
 * show or hide it.
 */
package com.bribeno.xblibrary.view;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void setEnabled(boolean enabled);

    void show(int timeout);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View root);

    void show();

    void hide();

    boolean isShowing();

}
