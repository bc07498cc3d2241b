/*
 * Looks up HomeActivity's views in a source view by id and stores them in the activity's fields.
 * Four of those views also get debouncing click listeners that all call the same target.onClick,
 * so that method must tell the clicks apart by the view it is given. References to the listened
 * views are kept in this object so unbind can detach the listeners later. Build it only after the
 * activity's layout is in place, and call unbind at most once.
 */
package com.bribeno.xingbooktv.moudle.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.custom.select.XViewGroup;

/**
 * Binds HomeActivity's views and sends clicks on history, search, me and back-to-top to
 * HomeActivity.onClick. unbind() undoes both.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the marker that the bindings have already been cleared.
   */
  private HomeActivity target;

  /**
   * Each of these holds one view that got a click listener, so unbind can remove that listener
   * without looking the view up again.
   */
  private View view2131296687;

  private View view2131296683;

  private View view2131296685;

  private View view2131296684;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Throws when source has no view with this id, and the description string names the field and
    // method in the error message.
    view = Utils.findRequiredView(source, R.id.xvg_back_first, "field 'backLiner' and method 'onClick'");
    // The found view is cast to XViewGroup, and the cast throws if the layout puts a different
    // view type under this id.
    target.backLiner = Utils.castView(view, R.id.xvg_back_first, "field 'backLiner'", XViewGroup.class);
    view2131296687 = view;
    // ButterKnife's debouncing listener swallows a second click that arrives before the first has
    // been handled on the main thread, so a fast double press calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views only fill fields and get no listener, so unbind just sets them to null.
    target.homeRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_home, "field 'homeRecyclerView'", XRecyclerView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTextView'", TextView.class);
    target.wifiImageView = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'wifiImageView'", ImageView.class);
    target.mainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainRelativeLayout'", RelativeLayout.class);
    // The view is cast to RelativeLayout, so the field must be declared as RelativeLayout or one
    // of its supertypes.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.rl_cover, "field 'coverImageView'", RelativeLayout.class);
    // History, search and me are bound only for clicks, with no activity field, so only the stored
    // view reference lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.xiv_history, "method 'onClick'");
    view2131296683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xiv_search, "method 'onClick'");
    view2131296685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xiv_me, "method 'onClick'");
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the activity's fields be cleared after this.target is nulled, and a
    // second unbind fails on the null check.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backLiner = null;
    target.homeRecyclerView = null;
    target.timeTextView = null;
    target.wifiImageView = null;
    target.mainRelativeLayout = null;
    target.coverImageView = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer point back at the activity.
    view2131296687.setOnClickListener(null);
    view2131296687 = null;
    view2131296683.setOnClickListener(null);
    view2131296683 = null;
    view2131296685.setOnClickListener(null);
    view2131296685 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
  }
}
