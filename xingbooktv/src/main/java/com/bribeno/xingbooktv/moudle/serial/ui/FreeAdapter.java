/*
 * Binds ResourceDetailBean items into a multi-type list: item type 0 uses the book layout and type
 * 1 the album layout. Both types share one ViewHolder and one convert, which fills the
 * SelectableView with picture, title and VIP flag. It also registers item_book as a child click
 * target, so taps reach the adapter's OnItemChildClickListener.
 */
package com.bribeno.xingbooktv.moudle.serial.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.List;

public class FreeAdapter extends BaseMultiItemQuickAdapter<ResourceDetailBean, FreeAdapter.ViewHolder> {
    public FreeAdapter(List<ResourceDetailBean> data) {
        super(data);
        addItemType(0, R.layout.home_adpter_book);
        addItemType(1, R.layout.home_adapter_album);
    }

    @Override
    protected void convert(ViewHolder helper, ResourceDetailBean item) {
        helper.selectableView.setImageUrl(item.getPicture());
        helper.selectableView.setName(item.getTitle());
        helper.selectableView.setIsVip(item.isPayVip());
        helper.addOnClickListener(R.id.item_book);
    }

    /**
     * Both layouts must contain R.id.item_book, or convert dereferences a null view.
     */
    class ViewHolder extends BaseViewHolder {
        SelectableView selectableView;

        public ViewHolder(View view) {
            super(view);
            selectableView = view.findViewById(R.id.item_book);
        }
    }


}
