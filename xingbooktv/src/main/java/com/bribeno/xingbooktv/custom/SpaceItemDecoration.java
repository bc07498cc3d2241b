/*
 * Gives every RecyclerView item the same fixed space on each side.
 */
package com.bribeno.xingbooktv.custom;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same left, top, right and bottom space around every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets its own spaces, so two neighbours are separated by both: with left 10 and
        // right 10 the gap between them is 20.
        outRect.set(left, top, right, bottom);
    }
}
