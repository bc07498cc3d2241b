/*
 * Stores OrderActivity's order list, error view and main layout, found by id in a source view,
 * with no click listeners, and unbind sets those fields back to null exactly once.
 */
package com.bribeno.xingbooktv.moudle.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

/**
 * Assigns the three bound views of OrderActivity and clears them again on unbind.
 */
public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target) {
    // Uses the decor view as the source, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    this.target = target;

    // activity_order must define rv_order, view_error and rl_main.
    target.orderRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'orderRecyclerView'", RecyclerView.class);
    // errorView is stored as a plain View, so no cast is made and any view type under this id is
    // accepted.
    target.errorView = Utils.findRequiredView(source, R.id.view_error, "field 'errorView'");
    target.mainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderRecyclerView = null;
    target.errorView = null;
    target.mainRelativeLayout = null;
  }
}
