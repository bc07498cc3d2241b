// Stand-in for the vlayout library: a GridLayoutManager whose span lookup is set by the
// DelegateAdapter, so each sub-adapter's items take the lanes its LayoutHelper asks for.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class VirtualLayoutManager extends GridLayoutManager {

    public VirtualLayoutManager(Context context, int orientation) {
        super(context, 1, orientation, false);
    }
}
