/*
 * Fills FreeActvity's annotated fields with views and routes back-button clicks to back(View);
 * unbind clears both. When only the activity is given, lookups start from its decor view. Each
 * lookup is required, so a missing id or a mismatched view type throws an error naming the quoted
 * field.
 */
package com.bribeno.xingbooktv.moudle.serial;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.XViewGroup;

public class FreeActvity_ViewBinding implements Unbinder {
    private FreeActvity target;

    /**
     * A separate reference so that unbind can detach the click listener after target.backLiner has
     * been nulled.
     */
    private View backLinerView;

    @UiThread
    public FreeActvity_ViewBinding(FreeActvity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FreeActvity_ViewBinding(final FreeActvity target, View source) {
        this.target = target;

        target.freeRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_free, "field 'freeRecyclerView'", RecyclerView.class);
        target.mian = Utils.findRequiredViewAsType(source, R.id.main, "field 'mian'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.xvg_back_first, "field 'backLiner' and method 'back'");
        target.backLiner = Utils.castView(view, R.id.xvg_back_first, "field 'backLiner'", XViewGroup.class);
        backLinerView = view;
        // Debouncing ignores further clicks until its posted re-enable runs, so a quick double tap
        // triggers back only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back(p0);
            }
        });

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'nameTextView'", TextView.class);
        target.errorView = Utils.findRequiredView(source, R.id.view_error, "field 'errorView'");
    }

    /**
     * A second call throws because target is already null. After unbinding, the activity's bound
     * fields are null, so it must not touch them.
     */
    @Override
    @CallSuper
    public void unbind() {
        FreeActvity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.freeRecyclerView = null;
        target.mian = null;
        target.backLiner = null;
        target.nameTextView = null;
        target.errorView = null;

        backLinerView.setOnClickListener(null);
        backLinerView = null;

    }
}
