// Stand-in for the vlayout library: one item across the full width of the list.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutHelper extends LayoutHelper {

    @Override
    public int getLanes() {
        return 1;
    }
}
