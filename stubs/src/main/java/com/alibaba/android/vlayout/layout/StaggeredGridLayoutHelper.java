// Stand-in for the vlayout library: items in `lanes` lanes across the list. The gap between them is
// not drawn (the app passes 0).
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class StaggeredGridLayoutHelper extends LayoutHelper {
    private int lanes;

    public StaggeredGridLayoutHelper(int lanes, int gap) {
        this.lanes = Math.max(1, lanes);
    }

    @Override
    public int getLanes() {
        return lanes;
    }
}
