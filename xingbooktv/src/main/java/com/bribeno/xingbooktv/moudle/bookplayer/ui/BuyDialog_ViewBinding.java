/*
 * Binds BuyDialog's price, extra-price and description TextViews, and sends clicks on rl_buy_vip
 * to onClickpayView; unbind reverses all of this. Views are looked up under the dialog window's
 * decor view, so the dialog's content must already be set when this is constructed.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

public class BuyDialog_ViewBinding implements Unbinder {
  private BuyDialog target;

  private View rlBuyVipView;

  @UiThread
  public BuyDialog_ViewBinding(BuyDialog target) {
    // The one-argument form searches the whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyDialog_ViewBinding(final BuyDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has a different type, and names the
    // target field in the message.
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'priceTextView'", TextView.class);
    target.priceExTextView = Utils.findRequiredViewAsType(source, R.id.txt_price_ex, "field 'priceExTextView'", TextView.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'descTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_buy_vip, "method 'onClickpayView'");
    rlBuyVipView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so one
    // rapid double tap does not call onClickpayView twice.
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
    BuyDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceTextView = null;
    target.priceExTextView = null;
    target.descTextView = null;

    // Removing the listener drops its reference to target, so the dialog is no longer reachable
    // through the view.
    rlBuyVipView.setOnClickListener(null);
    rlBuyVipView = null;
  }
}
