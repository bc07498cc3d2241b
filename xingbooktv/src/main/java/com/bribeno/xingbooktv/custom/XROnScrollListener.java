package com.bribeno.xingbooktv.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for paged lists: after each scroll it reports the first visible position to
 * onTop, and calls onBottom when the last item is on screen. Works with any layout manager.
 */
public abstract class XROnScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) {
                first = Math.min(first, position);
                last = Math.max(last, position);
            }
        }
        if (last < 0) return;
        onTop(first);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && last == adapter.getItemCount() - 1) {
            onBottom();
        }
    }

    @Override
    public void onTop(int firstPosition) {
    }
}
