/*
 * Vertical list that builds every adapter item once and keeps it, for use inside a ScrollView
 * supplied by the caller. setAdapter stores the adapter and scroll view and queues item creation.
 * Each position becomes its own posted Runnable, which asks the adapter for a view only if
 * cacheView has none. setSelection scrolls to an item by summing the heights of the items above
 * it, and those offsets are memoized in sections. reLoader clears both maps and the children, then
 * rebuilds.
 */
package com.bribeno.xblibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

public class XBListView extends LinearLayout {
    private BaseAdapter mListViewInterface;
    private ScrollView mScrollView;
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> sections = new HashMap<Integer, Integer>();
    private Map<Integer, View> cacheView = new HashMap<Integer, View>();

    public XBListView(Context context) {
        super(context);
    }

    public XBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XBListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XBListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setAdapter(BaseAdapter xbListViewInterface, ScrollView scrollView) {
        mScrollView = scrollView;
        mListViewInterface = xbListViewInterface;
        addView(0);
    }

    public void addView(int pos) {

        // Loops over all adapter positions. Each posted Runnable checks cacheView when it runs, so
        // repeated calls add no duplicate children.
        for (int i = 0; i < mListViewInterface.getCount(); i++) {
            final int finalPosition = i;
            post(new Runnable() {
                @Override
                public void run() {
                    View view = cacheView.get(finalPosition);
                    if (view == null) {
                        // A null view from the adapter is not cached, so that position is tried
                        // again on the next pass.
                        view = mListViewInterface.getView(finalPosition, null, XBListView.this);
                        if (view != null) {
                            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            cacheView.put(finalPosition, view);
                        }
                    }
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public void setSelection(final int postion) {
        if (cacheView.get(postion) == null) {
            addView(postion);
        }
        // The scroll runs 200 ms later, after the item creation already queued by post, because
        // offsets are read from item heights. setAdapter must have run first so mScrollView is
        // set.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, getOffsetSizeY(postion));
            }
        }, 200);
    }

    private int getOffsetSizeY(int position) {
        Integer integer = sections.get(position);
        if (integer == null) {
            int y = 0;
            // Example: item heights of 100 and 150 give position 2 an offset of 250.
            for (int i = 0; i < position; i++) {
                y += cacheView.get(i).getHeight();
            }
            sections.put(position, y);
            return y;
        }
        return integer;
    }

    public void reLoader() {
        sections.clear();
        cacheView.clear();
        removeAllViews();
        addView(0);
    }
}
