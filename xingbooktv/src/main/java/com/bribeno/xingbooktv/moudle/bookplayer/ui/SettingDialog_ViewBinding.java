/*
 * Connects a SettingDialog to its layout. It finds the sound and auto-play groups, their labels
 * and icons and the main container in a source view and assigns them to the dialog's fields.
 * Clicks on both groups are sent to the dialog's onClick. The two clickable views are also held
 * here so that unbind can clear their listeners. unbind clears the target first, so a second call
 * throws.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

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
import com.bribeno.xingbooktv.custom.select.XViewGroup;

public class SettingDialog_ViewBinding implements Unbinder {
  private SettingDialog target;

  private View view2131296694;

  private View view2131296686;

  @UiThread
  public SettingDialog_ViewBinding(SettingDialog target) {
    // Searches the window's decor view, which needs the dialog's content already set, as
    // SettingDialog does in onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingDialog_ViewBinding(final SettingDialog target, View source) {
    this.target = target;

    View view;
    // The lookup throws, quoting the description string, if the id is missing, and castView throws
    // if the view is not an XViewGroup.
    view = Utils.findRequiredView(source, R.id.xvg_sound, "field 'soundView' and method 'onClick'");
    target.soundView = Utils.castView(view, R.id.xvg_sound, "field 'soundView'", XViewGroup.class);
    view2131296694 = view;
    // Clicks pass through a debouncing listener, which filters clicks that come in quick
    // succession before forwarding them to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xvg_auto, "field 'autoView' and method 'onClick'");
    target.autoView = Utils.castView(view, R.id.xvg_auto, "field 'autoView'", XViewGroup.class);
    view2131296686 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.soundTextView = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'soundTextView'", TextView.class);
    target.autoTextView = Utils.findRequiredViewAsType(source, R.id.tv_auto, "field 'autoTextView'", TextView.class);
    target.soundImageView = Utils.findRequiredViewAsType(source, R.id.iv_sound, "field 'soundImageView'", ImageView.class);
    target.autoImageView = Utils.findRequiredViewAsType(source, R.id.iv_auto, "field 'autoImageView'", ImageView.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.soundView = null;
    target.autoView = null;
    target.soundTextView = null;
    target.autoTextView = null;
    target.soundImageView = null;
    target.autoImageView = null;
    target.mainView = null;

    // Detaching the listeners means these views no longer reach back to the dialog through the
    // anonymous listeners.
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
    view2131296686.setOnClickListener(null);
    view2131296686 = null;
  }
}
