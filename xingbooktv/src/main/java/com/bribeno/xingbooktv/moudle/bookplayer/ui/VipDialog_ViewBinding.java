/*
 * Hooks a VipDialog's buy area to onClickpayView through a debouncing click listener and keeps
 * that view so that unbind can remove the listener; no dialog fields are assigned.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

public class VipDialog_ViewBinding implements Unbinder {
  private VipDialog target;

  private View view2131296524;

  @UiThread
  public VipDialog_ViewBinding(VipDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipDialog_ViewBinding(final VipDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_buy_vip, "method 'onClickpayView'");
    view2131296524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickpayView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    // Removing the listener drops the anonymous listener's reference back to the dialog.
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
  }
}
