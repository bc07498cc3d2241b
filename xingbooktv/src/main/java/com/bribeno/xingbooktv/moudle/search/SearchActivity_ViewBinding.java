/*
 * Binds SearchActivity's layout views to its fields by resource id and sends clicks on the clear
 * and delete buttons to the activity's single click(View) handler. The constructor does every
 * lookup at once. unbind() then nulls each field it set and detaches both listeners, and it can
 * run only once per binding.
 */
package com.bribeno.xingbooktv.moudle.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.FluidLayout;
import com.bribeno.xingbooktv.custom.XRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept only so unbind() can remove the click listener; the activity holds no field for these two
   * buttons.
   */
  private View xbtnClearView;
  private View xbtnDeleteView;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Searches from the window's decor view, so every id must already be in the activity's content
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout that drops one of these ids fails here instead of leaving a
    // null field.
    target.mainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainRelativeLayout'", RelativeLayout.class);
    target.keyFluidLayout = Utils.findRequiredViewAsType(source, R.id.fl_key, "field 'keyFluidLayout'", FluidLayout.class);
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'searchTextView'", TextView.class);
    target.hitView = Utils.findRequiredViewAsType(source, R.id.ll_hit, "field 'hitView'", LinearLayout.class);
    target.nullTitleText = Utils.findRequiredViewAsType(source, R.id.tv_null_title, "field 'nullTitleText'", TextView.class);
    target.recomendRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recomend, "field 'recomendRecyclerView'", RecyclerView.class);
    target.hotFluidLayout = Utils.findRequiredViewAsType(source, R.id.fl_hot, "field 'hotFluidLayout'", FluidLayout.class);
    target.initLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_init, "field 'initLinearLayout'", LinearLayout.class);
    target.searchLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'searchLinearLayout'", LinearLayout.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'searchRecyclerView'", XRecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.xbtn_clear, "method 'click'");
    xbtnClearView = view;
    // Both buttons share target.click, which must tell them apart by the view passed in; the
    // debouncing wrapper drops rapid repeat clicks before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xbtn_delete, "method 'click'");
    xbtnDeleteView = view;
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
    SearchActivity target = this.target;
    // Because target is cleared first, a second unbind stops at this check instead of touching
    // views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRelativeLayout = null;
    target.keyFluidLayout = null;
    target.searchTextView = null;
    target.hitView = null;
    target.nullTitleText = null;
    target.recomendRecyclerView = null;
    target.hotFluidLayout = null;
    target.initLinearLayout = null;
    target.searchLinearLayout = null;
    target.searchRecyclerView = null;

    xbtnClearView.setOnClickListener(null);
    xbtnClearView = null;
    xbtnDeleteView.setOnClickListener(null);
    xbtnDeleteView = null;
  }
}
