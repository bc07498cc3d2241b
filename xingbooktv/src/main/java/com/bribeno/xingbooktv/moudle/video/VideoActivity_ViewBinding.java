/*
 * ButterKnife binding for VideoActivity. The constructor looks up each annotated view by id and
 * assigns it to the activity's field, and each lookup fails if a view is missing or of another
 * type. unbind clears those fields and can run only once.
 */
package com.bribeno.xingbooktv.moudle.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dl7.player.media.IjkPlayerView;
import com.bribeno.xingbooktv.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    // Uses the window's decor view as the root, so the lookup can run only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", IjkPlayerView.class);
    target.recomendRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recomend, "field 'recomendRecyclerView'", RecyclerView.class);
    target.pauseGroup = Utils.findRequiredViewAsType(source, R.id.rl_pause, "field 'pauseGroup'", RelativeLayout.class);
    target.serialNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_serial_name, "field 'serialNameTextView'", TextView.class);
    target.videoNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'videoNameTextView'", TextView.class);
    target.playImageView = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'playImageView'", ImageView.class);
    target.progressSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek, "field 'progressSeekBar'", SeekBar.class);
    target.currentTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'currentTimeTextView'", TextView.class);
    target.endTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'endTimeTextView'", TextView.class);
  }

  /**
   * Clearing target first makes a second call throw instead of silently nulling fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayerView = null;
    target.recomendRecyclerView = null;
    target.pauseGroup = null;
    target.serialNameTextView = null;
    target.videoNameTextView = null;
    target.playImageView = null;
    target.progressSeekBar = null;
    target.currentTimeTextView = null;
    target.endTimeTextView = null;

  }
}
