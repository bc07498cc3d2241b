/*
 * Looks up the error view as a plain View with no type check. The main layout and the history list
 * are looked up as typed views that must match RelativeLayout and XRecyclerView. Each one is
 * written straight into the activity's fields.
 */
package com.bribeno.xingbooktv.moudle.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.XRecyclerView;

/**
 * Assigns the three bound views of HistoryActivity and clears them again on unbind.
 */
public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target) {
    // Searches from the activity window's decor view, which holds these views only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // activity_history must define view_error, rl_main and rv_history.
    target.errorView = Utils.findRequiredView(source, R.id.view_error, "field 'errorView'");
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainLayout'", RelativeLayout.class);
    target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'historyRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // unbind works only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorView = null;
    target.mainLayout = null;
    // Nulling the fields lets the activity drop its references to the views.
    target.historyRecyclerView = null;
  }
}
