/*
 * ButterKnife binding for RankActivity: the constructors find the list, error view and root layout
 * by id under a source view and assign them to the activity's fields, and unbind sets those fields
 * back to null and can run only once.
 */
package com.bribeno.xingbooktv.moudle.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bribeno.xingbooktv.R;

public class RankActivity_ViewBinding implements Unbinder {
    private RankActivity target;

    @UiThread
    public RankActivity_ViewBinding(RankActivity target) {
        // With no source given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RankActivity_ViewBinding(RankActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is not found, using the quoted field name in its
        // message.
        target.rankRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_rank, "field 'rankRecyclerView'", RecyclerView.class);
        target.errorView = Utils.findRequiredView(source, R.id.view_error, "field 'errorView'");
        target.mainRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'mainRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankActivity target = this.target;
        // A second unbind fails here because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rankRecyclerView = null;
        target.errorView = null;
        target.mainRelativeLayout = null;
    }
}
