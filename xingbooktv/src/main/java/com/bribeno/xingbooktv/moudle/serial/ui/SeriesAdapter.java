/*
 * Binds ResourceDetailBean items into the book layout, filling each SelectableView with title,
 * picture and VIP flag and registering item_book as a child click target. A resource id fixed at
 * construction is passed to setSelectedImage for every item.
 */
package com.bribeno.xingbooktv.moudle.serial.ui;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.List;

public class SeriesAdapter extends BaseQuickAdapter<ResourceDetailBean, SeriesAdapter.ViewHolder> {
    /**
     * Resource id passed to setSelectedImage; 0 means setSelectedImage is never called.
     */
    private int selectedResourceId;

    public SeriesAdapter(int layoutResId, @Nullable List<ResourceDetailBean> data, int selectedResourceId) {
        super(R.layout.home_adpter_book, data);
        this.selectedResourceId = selectedResourceId;
    }

    @Override
    protected void convert(ViewHolder helper, ResourceDetailBean item) {
        helper.addOnClickListener(R.id.item_book);
        helper.selectableView.setName(item.getTitle());
        helper.selectableView.setImageUrl(item.getPicture());
        helper.selectableView.setIsVip(item.isPayVip());
        // The same id applies to all items; the adapter keeps no per-item selection.
        if (selectedResourceId != 0){
            helper.selectableView.setSelectedImage(selectedResourceId);
        }

    }

    class ViewHolder extends BaseViewHolder {
        SelectableView selectableView;

        public ViewHolder(View view) {
            super(view);
            selectableView = view.findViewById(R.id.item_book);
        }
    }
}
