/*
 * Binds a LoadingDialog to its views. The constructors find three required views and store them in
 * the dialog's fields, which its progress timer and frame animation use, and unbind sets them back
 * to null.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

/**
 * Assigns LoadingDialog's progress text, bar and animated image, and clears them on unbind.
 */
public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  @UiThread
  public LoadingDialog_ViewBinding(LoadingDialog target) {
    // The decor view holds dialog_loading_book only after setContentView has run, which
    // LoadingDialog.onCreate does before it binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    // dialog_loading_book must define txt_progress, progressBar and tv_loading_img.
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'progressTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.animImageView = Utils.findRequiredViewAsType(source, R.id.tv_loading_img, "field 'animImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingDialog target = this.target;
    // Clearing twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The dialog must not touch these views after unbind, since each one is now null.
    target.progressTextView = null;
    target.progressBar = null;
    target.animImageView = null;
  }
}
