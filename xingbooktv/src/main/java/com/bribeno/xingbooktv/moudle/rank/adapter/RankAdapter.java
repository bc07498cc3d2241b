/*
 * Binds each ResourceSeriesBean to one fixed-size card with eight slots for its content items.
 * RankViewHolder finds the eight slot views and rank badges by ids built from names numbered 1 to
 * 8. convert sets the card title and size, then walks all eight slots: a slot with a matching
 * content item is shown, gets a badge and a click listener, and has its cover and title filled
 * after a short delay; the rest are hidden. A click turns the slot's tag back into a content index
 * and passes that item to ResourceItemClick.
 */
package com.bribeno.xingbooktv.moudle.rank.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.LinkedList;
import java.util.List;

public class RankAdapter extends BaseQuickAdapter<ResourceSeriesBean, RankAdapter.RankViewHolder> {
    /**
     * Badge drawables by slot index, so slot 0 shows no_1 and slot 7 shows no_8.
     */
    private int ids[] = {
            R.drawable.no_1,
            R.drawable.no_2,
            R.drawable.no_3,
            R.drawable.no_4,
            R.drawable.no_5,
            R.drawable.no_6,
            R.drawable.no_7,
            R.drawable.no_8,
    };

    /**
     * Card height in pixels, read once from the x818 dimension.
     */
    private int x818;
    private int cardWidth;
    public Context context;
    public ResourceItemClick resourceItemClick;

    /**
     * The context is also read by RankViewHolder when resolving slot ids by name.
     */
    public RankAdapter(Context context, @Nullable List<ResourceSeriesBean> data, ResourceItemClick resourceItemClick) {
        super(R.layout.adapter_rank, data);
        this.context = context;
        this.resourceItemClick = resourceItemClick;
        x818 = context.getResources().getDimensionPixelOffset(R.dimen.x818);
        // The card is two x658 dimensions wide.
        cardWidth = context.getResources().getDimensionPixelOffset(R.dimen.x658) * 2;
    }

    @Override
    protected void convert(RankViewHolder helper, ResourceSeriesBean item) {
        helper.nameTextView.setText(item.getName());
        helper.rankGroup.setLayoutParams(new AbsListView.LayoutParams(cardWidth, x818));
        // All eight slots are visited on every bind so a recycled holder hides slots left from an
        // earlier card; with five content items, slots 0 to 4 are shown and 5 to 7 hidden.
        for (int i = 0; i <= 7; i++) {
            if (i < item.getContent().size()) {
                helper.selectableViews.get(i).setVisibility(View.VISIBLE);
                helper.itemNo.get(i).setImageResource(ids[i % 8]);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.itemNo.get(i).getLayoutParams();
                // The first badge is drawn larger, x80 by x48, against x64 by x38 for the others.
                if (i == 0) {
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.x80);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.x48);
                } else {
                    layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.x64);
                    layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.x38);
                }
                final ResourceDetailBean resourceDetailBean = item.getContent().get(i);
                // The loop variable changes on each pass, so a final copy is needed for the
                // Runnable to capture.
                final int finalI = i;
                // stagger loading of the item images
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         // Runs on the thread that created the Handler, with a delay of slot index
                         // times 50 ms: slot 0 at once, slot 7 after 350 ms.
                         SelectableView selectableView = helper.selectableViews.get(finalI);
                        selectableView.setImageUrl(resourceDetailBean.getCover());
                        selectableView.setName(resourceDetailBean.getTitle());
                    }
                },finalI*50);

                // The slot index is stored as a string tag and parsed back in onClick to find the
                // content item.
                helper.selectableViews.get(i).setTag(String.valueOf(i));
                helper.selectableViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = Integer.parseInt((String) view.getTag());
                        // Looked up from the item captured at bind time, at the moment of the
                        // click.
                        ResourceDetailBean resourceDetailBean = item.getContent().get(pos);
                        if (resourceItemClick!=null){
                            resourceItemClick.OnResourceClick(resourceDetailBean);
                        }
                    }
                });

            } else {
                helper.selectableViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists are filled in order 1 to 8, so list index i holds xbv_book_(i+1) and item_no_(i+1),
     * matching the content index used in convert.
     */
    class RankViewHolder extends BaseViewHolder {
        List<SelectableView> selectableViews = new LinkedList<>();
        List<ImageView> itemNo = new LinkedList<>();
        RelativeLayout rankGroup;
        TextView nameTextView;

        public RankViewHolder(View view) {
            super(view);
            rankGroup = view.findViewById(R.id.rl_rank);
            nameTextView = view.findViewById(R.id.item_name);
            for (int i = 1; i <= 8; i++) {
                selectableViews.add((SelectableView) view.findViewById(getMyId(context, "xbv_book_" + i)));
                itemNo.add((ImageView) view.findViewById(getMyId(context, "item_no_" + i)));
            }
        }
    }

    /**
     * Resolves an id resource by its name in the app's own package at run time; getIdentifier
     * returns 0 when no such id exists.
     */
    public static int getMyId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
