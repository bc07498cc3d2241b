/*
 * Connects SerialActivity's annotated fields to views in its layout and wires the pay text's click
 * to click(). The constructor looks up each view by id, with the field or method name kept for
 * error messages, and stores it in the activity; unbind clears those fields and the click
 * listener. The binding keeps its own reference to the pay view so unbind can detach the listener.
 */
package com.bribeno.xingbooktv.moudle.serial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

public class SerialActivity_ViewBinding implements Unbinder {
  private SerialActivity target;

  private View payView;

  @UiThread
  public SerialActivity_ViewBinding(SerialActivity target) {
    // For an activity the search starts at the window's decor view, which holds the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SerialActivity_ViewBinding(final SerialActivity target, View source) {
    this.target = target;

    target.mainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainRelativeLayout'", RelativeLayout.class);
    target.payCardView = Utils.findRequiredViewAsType(source, R.id.cv_pay, "field 'payCardView'", CardView.class);
    target.seriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_series, "field 'seriesRecyclerView'", RecyclerView.class);
    target.seriesBgImageView = Utils.findRequiredViewAsType(source, R.id.iv_series_bg, "field 'seriesBgImageView'", ImageView.class);
    target.briefTextView = Utils.findRequiredViewAsType(source, R.id.txt_brief, "field 'briefTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'priceTextView'", TextView.class);
    target.priceExTextView = Utils.findRequiredViewAsType(source, R.id.txt_price_ex, "field 'priceExTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'nameTextView'", TextView.class);
    target.errorView = Utils.findRequiredView(source, R.id.view_error, "field 'errorView'");
    // The pay view is not stored in the activity; only its click is bound, so the binding keeps it
    // for unbind.
    View view = Utils.findRequiredView(source, R.id.txt_pay, "method 'click'");
    payView = view;
    // The debouncing listener ignores extra taps that come in too quickly, so one tap does not
    // start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SerialActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRelativeLayout = null;
    target.payCardView = null;
    target.seriesRecyclerView = null;
    target.seriesBgImageView = null;
    target.briefTextView = null;
    target.priceTextView = null;
    target.priceExTextView = null;
    target.nameTextView = null;
    target.errorView = null;

    // Detaching the listener stops the view from holding the binding and, through it, the
    // activity.
    payView.setOnClickListener(null);
    payView = null;
  }
}
