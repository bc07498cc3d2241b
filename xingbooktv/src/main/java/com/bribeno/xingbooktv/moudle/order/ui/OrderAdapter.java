/*
 * Binds purchased resources to order cards for OrderActivity. Each card shows a cover image,
 * title, purchase time and brief, read through a ViewHolder that looks its views up once. The card
 * container is registered as a clickable child so the activity's child-click listener receives
 * taps.
 */
package com.bribeno.xingbooktv.moudle.order.ui;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.RoundAngleImageView;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @describe 订单页面的描述
 */
public class OrderAdapter extends BaseQuickAdapter<ResourceDetailBean, OrderAdapter.ViewHolder> {

    public OrderAdapter(@Nullable List<ResourceDetailBean> data) {
        super(R.layout.adapter_order, data);
    }

    @Override
    protected void convert(ViewHolder helper, ResourceDetailBean item) {
        helper.addOnClickListener(R.id.xvg_order);
        final SelectableView bookSelectedView = helper.getView(R.id.xvg_order);
        // Sets the SelectableView scale to 1.05 on every bind, so recycled cards keep the same
        // value.
        bookSelectedView.scale = 1.05f;

        ImageLoader.getInstance().displayImage(item.getCover(), helper.pictureImageView);
        helper.nameTextView.setText(item.getTitle());
        // A new SimpleDateFormat is built per bind, with a pattern that embeds a literal Chinese
        // label and unit characters around the date fields; format takes the create time as an
        // Object, so it must be a Date or a Number.
        helper.timeTextView.setText(new SimpleDateFormat("购买时间：yyyy年MM月dd日  HH:mm").format(item.getCreateTime()));
        helper.briefTextView.setText(item.getBrief());
    }

    class ViewHolder extends BaseViewHolder {

        TextView nameTextView;
        TextView timeTextView;
        TextView briefTextView;
        RoundAngleImageView pictureImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.item_name);
            timeTextView = itemView.findViewById(R.id.item_time);
            briefTextView = itemView.findViewById(R.id.item_brief);
            pictureImageView = itemView.findViewById(R.id.riv_serials);
        }
    }
}
