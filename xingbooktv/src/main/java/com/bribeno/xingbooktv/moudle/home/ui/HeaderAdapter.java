/*
 * Supplies the single header row of a vlayout DelegateAdapter list. It uses the SingleLayoutHelper
 * passed in and inflates one header layout holding three SelectableView items. Clicks on any of
 * them go to an OnHeaderItemClick callback with the clicked view's id, which is how the receiver
 * tells the three apart.
 */
package com.bribeno.xingbooktv.moudle.home.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 描述：  header适配器
 */

public class HeaderAdapter extends DelegateAdapter.Adapter<HeaderAdapter.ViewHolder> {

    private Context mContext;
    private OnHeaderItemClick headerItemClick;

    private SingleLayoutHelper singleLayoutHelper;

    public HeaderAdapter(Context context, SingleLayoutHelper singleLayoutHelper, OnHeaderItemClick headerItemClick) {
        this.singleLayoutHelper = singleLayoutHelper;
        this.mContext = context;
        this.headerItemClick = headerItemClick;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return singleLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from((parent).getContext()).inflate(R.layout.adapter_home_header, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Listeners are reattached on every bind, and position is ignored since there is only one row;
     * a null callback makes clicks do nothing.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        for (SelectableView selectableView : holder.selectableViews) {
            selectableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(headerItemClick != null){
                        headerItemClick.headerItemClick(v.getId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at one, so onBindViewHolder only ever sees position 0.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        List<SelectableView> selectableViews = new LinkedList<>();

        /**
         * The list order follows item_book_1 to item_book_3, but the click path reports view ids,
         * not this order.
         */
        ViewHolder(View itemView) {
            super(itemView);
            selectableViews.add((SelectableView) itemView.findViewById(R.id.item_book_1));
            selectableViews.add((SelectableView) itemView.findViewById(R.id.item_book_2));
            selectableViews.add((SelectableView) itemView.findViewById(R.id.item_book_3));
        }
    }
}
