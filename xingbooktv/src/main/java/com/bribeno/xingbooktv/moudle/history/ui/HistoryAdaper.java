/*
 * Binds HistoryBean items into rows drawn as a day timeline, with two layouts registered for item
 * types 0 and 1. The date label shows only on a group's first item and the point only on its last,
 * while the connecting line is always drawn. All three take one of three colours chosen by the
 * item's group index, so neighbouring day groups differ. Each row also shows the resource's title,
 * cover, VIP flag, type label and play time.
 */
package com.bribeno.xingbooktv.moudle.history.ui;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.moudle.history.bean.HistoryBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryAdaper extends BaseMultiItemQuickAdapter<HistoryBean, HistoryAdaper.ViewHolder> {
    /**
     * Indexed by group index modulo 3: index 4 gives 4 % 3 = 1, which selects time_line_color_2.
     */
    private int[] colors = {R.color.time_line_color_1, R.color.time_line_color_2, R.color.time_line_color_3};

    public HistoryAdaper(List<HistoryBean> data) {
        super(data);
        addItemType(0, R.layout.adapter_history);
        addItemType(1, R.layout.adapter_serial_history);
    }

    @Override
    protected void convert(ViewHolder helper, HistoryBean item) {
        if (item.isEnd()) {
            helper.pointView.setVisibility(View.VISIBLE);
            // The background is recoloured in place, so the view's background must be a
            // GradientDrawable or the cast throws.
            GradientDrawable mm = (GradientDrawable) helper.pointView.getBackground();
            mm.setColor(ContextCompat.getColor(XTvApplication.getApplication(), colors[item.getIndex() % 3]));
        } else {
            helper.pointView.setVisibility(View.GONE);
        }

        if (item.isStart()) {
            helper.dataTextView.setVisibility(View.VISIBLE);
            GradientDrawable mm = (GradientDrawable) helper.dataTextView.getBackground();
            mm.setColor(ContextCompat.getColor(XTvApplication.getApplication(), colors[item.getIndex() % 3]));
            helper.dataTextView.setText(item.getData());
        } else {
            helper.dataTextView.setVisibility(View.GONE);
        }

        helper.lineView.setBackgroundColor(ContextCompat.getColor(XTvApplication.getApplication(), colors[item.getIndex() % 3]));
        helper.selectableView.setName(item.getBean().getTitle());
        helper.selectableView.setImageUrl(item.getBean().getCover());
        helper.selectableView.setIsVip(item.getBean().isPayVip());
        // Lets the activity's OnItemChildClickListener receive taps on the book view.
        helper.addOnClickListener(R.id.item_book);
        // Any type other than AUDIO or VIDEO, including null, is labelled as a picture book.
        if ("AUDIO".equalsIgnoreCase(item.getBean().getResType())) {
            helper.typeTextView.setText("资源类型:音频");
        } else if ("VIDEO".equalsIgnoreCase(item.getBean().getResType())) {
            helper.typeTextView.setText("资源类型:视频");
        } else {
            helper.typeTextView.setText("资源类型:绘本");
        }

        // HH:mm gives a 24-hour time in the default time zone, with no date.
        String time = new SimpleDateFormat("HH:mm").format(item.getBean().getDate());
        helper.timeTextView.setText("播放时间:" + time);
    }

    /**
     * convert uses these fields without null checks, so both item layouts need all six ids.
     */
    class ViewHolder extends BaseViewHolder {
        SelectableView selectableView;
        TextView dataTextView;
        View lineView;
        View pointView;
        TextView timeTextView;
        TextView typeTextView;

        public ViewHolder(View view) {
            super(view);
            selectableView = view.findViewById(R.id.item_book);
            dataTextView = view.findViewById(R.id.tv_data);
            lineView = view.findViewById(R.id.view_line);
            pointView = view.findViewById(R.id.view_point);
            timeTextView = view.findViewById(R.id.tv_time);
            typeTextView = view.findViewById(R.id.tv_type);
        }
    }
}
