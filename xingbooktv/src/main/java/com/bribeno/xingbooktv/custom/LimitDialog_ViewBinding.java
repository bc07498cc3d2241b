/*
 * Wires LimitDialog's views: the constructor looks up the main layout and the two button groups in
 * the given root and fails if any is missing. unbind clears the field and the listeners it set. A
 * binding can be unbound once, and it keeps the button views only so that it can detach their
 * listeners.
 */
package com.bribeno.xingbooktv.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

/**
 * Binds LimitDialog's main layout and sends clicks on the go-on and sleep groups to
 * LimitDialog.click. unbind() undoes both.
 */
public class LimitDialog_ViewBinding implements Unbinder {
  private LimitDialog target;

  /**
   * The two clickable groups, held only so unbind can remove their listeners.
   */
  private View view2131296689;

  private View view2131296693;

  @UiThread
  public LimitDialog_ViewBinding(LimitDialog target) {
    // The dialog window's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LimitDialog_ViewBinding(final LimitDialog target, View source) {
    this.target = target;

    View view;
    target.mainView = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.xvg_goon, "method 'click'");
    view2131296689 = view;
    // Both groups pass the clicked view, so LimitDialog.click receives the group that was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xvg_sleep, "method 'click'");
    view2131296693 = view;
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
    LimitDialog target = this.target;
    // A second unbind throws instead of failing on the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;

    view2131296689.setOnClickListener(null);
    view2131296689 = null;
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
  }
}
