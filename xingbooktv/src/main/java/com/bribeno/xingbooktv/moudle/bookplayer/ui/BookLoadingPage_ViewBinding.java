/*
 * Binds a BookLoadingPage to the views of its content. The constructors look up three required
 * views under a root and write them straight into the page's fields, and unbind sets those fields
 * back to null.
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
 * Assigns BookLoadingPage's progress text, bar and animated image, and clears them on unbind.
 */
public class BookLoadingPage_ViewBinding implements Unbinder {
  private BookLoadingPage target;

  @UiThread
  public BookLoadingPage_ViewBinding(BookLoadingPage target) {
    // The short form searches from the window's decor view, so the content must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookLoadingPage_ViewBinding(BookLoadingPage target, View source) {
    // Kept only so that unbind can reach the page; a null target afterwards marks the binding as
    // spent.
    this.target = target;

    // dialog_loading_book must define txt_progress, progressBar and tv_loading_img.
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.txt_progress, "field 'progressTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.animImageView = Utils.findRequiredViewAsType(source, R.id.tv_loading_img, "field 'animImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookLoadingPage target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressTextView = null;
    target.progressBar = null;
    target.animImageView = null;
  }
}
