/*
 * Binds the user screen's views to the fields of a UserActivity by looking each one up by id in a
 * source view, which defaults to the window's decor view. Two groups, order and exit, are also
 * wired to the activity's click method through debouncing listeners. The binding keeps the
 * activity and those two views so that unbind can null every bound field and detach both
 * listeners. unbind works once: after it the target is null and a second call throws.
 */
package com.bribeno.xingbooktv.moudle.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.XViewGroup;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null as the sign that bindings were
   * already cleared.
   */
  private UserActivity target;

  /**
   * Held only so unbind can remove the order group's click listener.
   */
  private View view2131296690;

  private View view2131296688;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception rather than leaving a field null when the id is
    // missing or the view has another type.
    target.mainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainRelativeLayout'", RelativeLayout.class);
    target.loginGroup = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'loginGroup'", LinearLayout.class);
    target.userInfoGroup = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'userInfoGroup'", LinearLayout.class);
    target.toolGroup = Utils.findRequiredViewAsType(source, R.id.ll_tool, "field 'toolGroup'", LinearLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTextView'", TextView.class);
    target.vipImageView = Utils.findRequiredViewAsType(source, R.id.im_vip, "field 'vipImageView'", ImageView.class);
    target.vipDataTextView = Utils.findRequiredViewAsType(source, R.id.txt_vip_data, "field 'vipDataTextView'", TextView.class);
    target.loginCodeImageView = Utils.findRequiredViewAsType(source, R.id.im_login_code, "field 'loginCodeImageView'", ImageView.class);
    target.codeTextView = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'codeTextView'", TextView.class);
    // Found as a plain View first so the same reference serves the typed field, the listener and
    // later cleanup in unbind.
    view = Utils.findRequiredView(source, R.id.xvg_order, "field 'orderXVGroup' and method 'click'");
    target.orderXVGroup = Utils.castView(view, R.id.xvg_order, "field 'orderXVGroup'", XViewGroup.class);
    view2131296690 = view;
    // Both groups call the same target.click, so click must tell them apart by the view it
    // receives; the debouncing listener drops repeat clicks that arrive too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xvg_exit, "field 'exitXVGroup' and method 'click'");
    target.exitXVGroup = Utils.castView(view, R.id.xvg_exit, "field 'exitXVGroup'", XViewGroup.class);
    view2131296688 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.vipRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_vip, "field 'vipRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated call hits the check above instead of working on a
    // released activity.
    this.target = null;

    target.mainRelativeLayout = null;
    target.loginGroup = null;
    target.userInfoGroup = null;
    target.toolGroup = null;
    target.nameTextView = null;
    target.vipImageView = null;
    target.vipDataTextView = null;
    target.loginCodeImageView = null;
    target.codeTextView = null;
    target.orderXVGroup = null;
    target.exitXVGroup = null;
    target.vipRecyclerView = null;

    // Removing the listeners drops the anonymous classes that still reference the activity through
    // the captured target.
    view2131296690.setOnClickListener(null);
    view2131296690 = null;
    view2131296688.setOnClickListener(null);
    view2131296688 = null;
  }
}
