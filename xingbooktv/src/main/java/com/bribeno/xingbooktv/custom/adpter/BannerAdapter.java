/*
 * A vlayout section that always renders one banner item, laid out by the SingleLayoutHelper it is
 * given. onCreateViewHolder inflates adapter_banner. onBindViewHolder loads the first data
 * element's picture into the SelectableView, sets its scale to 1.02 and makes a tap hand that
 * element to the OnFlexibleItemClickListener. FlexAdapter builds one of these for each "Banner"
 * component and passes itself as that listener.
 */
package com.bribeno.xingbooktv.custom.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.inter.OnFlexibleItemClickListener;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.List;

/**
 * Adapter of banner
 */
public class BannerAdapter<T extends Flexible> extends DelegateAdapter.Adapter<BannerAdapter.ViewHolder> {

    private Context mContext;
    private List<T> datas;
    private SingleLayoutHelper singleLayoutHelper;
    private OnFlexibleItemClickListener flexibleItemClickListener;

    /**
     * This constructor leaves the click listener null; setFlexibleItemClickListener must be called
     * before the banner is tapped, or the click throws a NullPointerException.
     */
    public BannerAdapter(Context context, List<T> data, SingleLayoutHelper layoutHelper) {
        this.singleLayoutHelper = layoutHelper;
        this.mContext = context;
        this.datas = data;
    }

    public BannerAdapter(Context context, List<T> data, SingleLayoutHelper layoutHelper, OnFlexibleItemClickListener itemClickListener) {
        this.singleLayoutHelper = layoutHelper;
        this.mContext = context;
        this.datas = data;
        this.flexibleItemClickListener=itemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return singleLayoutHelper;
    }

    @Override
    public void onViewDetachedFromWindow(BannerAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(BannerAdapter.ViewHolder holder) {

        super.onViewAttachedToWindow(holder);
    }

    @Override
    public BannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_banner, parent, false);
        return new BannerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerAdapter.ViewHolder holder, final int position) {
        // With an empty list nothing is bound, so the inflated layout keeps its defaults and has
        // no click handler.
        if (datas.size()>0){
            // Only the first element is used; with getItemCount fixed at 1, position is always 0.
            final T d = datas.get(0);
            holder.selectableView.setImageUrl(d.getPicture());
            holder.selectableView.setScale(1.02f);
            holder.selectableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives the click.
                    flexibleItemClickListener.OnFlexibleItemClick(d);
                }
            });
        }
    }

    /**
     * viewholder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SelectableView selectableView;
        ViewHolder(View itemView) {
            super(itemView);
            selectableView=(SelectableView)itemView.findViewById(R.id.item_book);
        }
    }

    @Override
    public int getItemCount() {
        // The count stays 1 even when datas is empty, so the section always takes one slot.
        return 1;
    }

    public OnFlexibleItemClickListener getFlexibleItemClickListener() {
        return flexibleItemClickListener;
    }

    public void setFlexibleItemClickListener(OnFlexibleItemClickListener flexibleItemClickListener) {
        this.flexibleItemClickListener = flexibleItemClickListener;
    }
}
