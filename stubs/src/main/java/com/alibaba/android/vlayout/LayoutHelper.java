// Stand-in for the vlayout library: the layout of one sub-adapter's items, reduced to the number of
// lanes its items share across the list.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {

    /**
     * How many items stand side by side across the list; 1 means each item takes the full width.
     */
    public abstract int getLanes();
}
