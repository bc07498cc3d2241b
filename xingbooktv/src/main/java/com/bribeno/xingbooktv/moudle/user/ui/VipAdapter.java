/*
 * Turns a list of Vip plans into cards built from the adapter_vip layout. Each card shows the
 * price converted from hundredths to two decimals, an optional tag, and either a lifetime label or
 * the plan's day count. The adapter keeps its own reference to the current list, which convert
 * searches to find an item's position and pick a rotating background. setNewData updates that
 * reference before handing the list to the base class.
 */
package com.bribeno.xingbooktv.moudle.user.ui;

import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvetra.rxhttp.user.model.Vip;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;

import java.util.List;

public class VipAdapter extends BaseQuickAdapter<Vip, VipAdapter.ViewHolder> {
    /**
     * Mirrors the base adapter's data; it must be replaced together with it so indexOf finds
     * rendered items.
     */
    private List<Vip> vips;

    /**
     * The last background is reserved for lifetime plans; the first three rotate among ordinary
     * plans.
     */
    private int[] ids = {
            R.drawable.vip_item_background,
            R.drawable.vip_item_background_1,
            R.drawable.vip_item_background_2,
            R.drawable.vip_item_background_3
    };


    public VipAdapter(@Nullable List<Vip> data) {
        super(R.layout.adapter_vip, data);
        this.vips = data;
    }

    @Override
    public void setNewData(@Nullable List<Vip> data) {
        this.vips = data;
        super.setNewData(data);
    }

    @Override
    protected void convert(ViewHolder helper, Vip item) {
        helper.addOnClickListener(R.id.xvg_vip);
        // The price is in hundredths, e.g. 1990 becomes 19.9 and is then formatted as "19.90".
        float ex = (float) item.getPrice() * 1 / 100;
        //保留两位小数
        String priString = String.format("%.2f", ex);

        helper.priceTextView.setText("¥ " + priString);
        // indexOf matches by equals and returns the first match, so equal plans share a
        // background.
        int pos = vips.indexOf(item);

        if (StringUtil.isNullOrEmpty(item.getTag())) {
            helper.tagTextView.setVisibility(View.GONE);
        }else{
            helper.tagTextView.setVisibility(View.VISIBLE);
            helper.tagTextView.setText(item.getTag());
        }

        // The day count is a string, and non-numeric text makes parseInt throw. More than 9999
        // days, e.g. "36500", counts as a lifetime plan.
        if (Integer.parseInt(item.getDay())>9999) {
            helper.backImageView.setImageResource(ids[3]);
            helper.uDataTextView.setVisibility(View.GONE);
            helper.dayTextView.setText("永久会员");
            // Both branches set size, visibility and text because recycled cards keep whatever the
            // previous item left.
            helper.dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.x48));

        }else{
            // For example, position 4 gives 4 % 3 = 1 and uses vip_item_background_1.
            helper.backImageView.setImageResource(ids[pos%3]);
            helper.dayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, XTvApplication.getApplication().getResources().getDimensionPixelOffset(R.dimen.x89));
            helper.uDataTextView.setVisibility(View.VISIBLE);
            helper.dayTextView.setText(String.valueOf(item.getDay()));
        }

    }

    /**
     * Looks up the card's child views once per inflated view so convert reuses them on every bind.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView backImageView;
        TextView tagTextView;
        TextView dayTextView;
        TextView priceTextView;
        TextView uDataTextView;

        public ViewHolder(View view) {
            super(view);
            this.backImageView = view.findViewById(R.id.im_item_backgroud);
            this.tagTextView = view.findViewById(R.id.tv_tag);
            this.dayTextView = view.findViewById(R.id.tv_day);
            this.priceTextView = view.findViewById(R.id.tv_price);
            this.uDataTextView = view.findViewById(R.id.tv_day_u);
        }
    }
}
