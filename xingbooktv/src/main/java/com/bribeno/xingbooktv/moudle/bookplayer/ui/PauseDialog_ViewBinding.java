/*
 * Wires a PauseDialog to its layout. The constructor finds the main container, the resume and
 * replay groups and the recommendation list inside a source view and stores them in the dialog's
 * fields. It also sends clicks on resume and replay to the dialog's onClick. The two clickable
 * views are kept in fields so that unbind can detach their listeners. Every lookup is required, so
 * binding must happen after the dialog has content, and unbind may be called only once.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.custom.select.XViewGroup;

public class PauseDialog_ViewBinding implements Unbinder {
  private PauseDialog target;

  private View view2131296691;

  private View view2131296692;

  @UiThread
  public PauseDialog_ViewBinding(PauseDialog target) {
    // Uses the window's decor view as the search root, so the dialog's window must already exist
    // and hold its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PauseDialog_ViewBinding(final PauseDialog target, View source) {
    this.target = target;

    View view;
    target.mainView = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainView'", RelativeLayout.class);
    // The required lookup throws, quoting the description string, if the id is absent; castView
    // then throws if the found view is not an XViewGroup.
    view = Utils.findRequiredView(source, R.id.xvg_resume, "field 'resumeView' and method 'onClick'");
    target.resumeView = Utils.castView(view, R.id.xvg_resume, "field 'resumeView'", XViewGroup.class);
    view2131296692 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xvg_replay, "field 'replayView' and method 'onClick'");
    target.replayView = Utils.castView(view, R.id.xvg_replay, "field 'replayView'", XViewGroup.class);
    view2131296691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recomendRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recomend, "field 'recomendRecyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PauseDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind hit the check above and throw instead of
    // touching already-cleared views.
    this.target = null;

    target.mainView = null;
    target.resumeView = null;
    target.replayView = null;
    target.recomendRecyclerView = null;

    view2131296692.setOnClickListener(null);
    view2131296692 = null;
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
  }
}
