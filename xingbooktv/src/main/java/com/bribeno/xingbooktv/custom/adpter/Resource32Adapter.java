/*
 * Shows up to five resources as one vlayout item built from adapter_32book, with three book slots
 * before two serial slots. getItemCount is fixed at one. onBindViewHolder pairs each data index
 * with the holder's slot at the same index and sets its title, cover and VIP mark. Clicks find the
 * entry through the index kept in the view tag.
 */
package com.bribeno.xingbooktv.custom.adpter;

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

import java.util.LinkedList;
import java.util.List;

public class Resource32Adapter<T extends Flexible> extends DelegateAdapter.Adapter<Resource32Adapter<T>.ViewHolder> {
    /**
     * Entries 0 to 2 fill book slots 1 to 3 and entries 3 and 4 fill the two serial slots, the
     * reverse grouping of Resource23Adapter.
     */
    private List<T> datas;
    private SingleLayoutHelper singleLayoutHelper;
    /**
     * When null, clicks do nothing; binding is unaffected.
     */
    private OnFlexibleItemClickListener flexibleItemClickListener;

    public Resource32Adapter(List<T> datas, SingleLayoutHelper singleLayoutHelper, OnFlexibleItemClickListener flexibleItemClickListener) {
        this.singleLayoutHelper = singleLayoutHelper;
        this.flexibleItemClickListener = flexibleItemClickListener;
        this.datas = datas;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return singleLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_32book, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // The loop is capped at five to match the slot count. With 4 entries, the second serial
        // slot is left as it was.
        for (int position = 0; position < datas.size() && position < 5; ++position) {
            T bean = datas.get(position);
            SelectableView selectableView = holder.resouceViews.get(position);
            selectableView.setName(bean.getTitle());
            selectableView.setImageUrl(bean.getPicture());
            // The changing loop variable cannot be captured by the anonymous listener, so the
            // position travels as a string in the tag.
            selectableView.setTag(String.valueOf(position));
            selectableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flexibleItemClickListener != null) {
                        T t = datas.get(Integer.parseInt((String) v.getTag()));
                        flexibleItemClickListener.OnFlexibleItemClick(t);
                    }
                }
            });
            // Entries that are not free get the VIP mark.
            selectableView.setIsVip(!bean.isFree());
        }
    }

    @Override
    public int getItemCount() {
        // One item holds all five slots.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        List<SelectableView> resouceViews = new LinkedList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            // The order of these additions is the index-to-slot mapping, so keep it in step with
            // the data order the caller provides.
            resouceViews.clear();
            resouceViews.add((SelectableView) itemView.findViewById(R.id.book_1_click_view));
            resouceViews.add((SelectableView) itemView.findViewById(R.id.book_2_click_view));
            resouceViews.add((SelectableView) itemView.findViewById(R.id.book_3_click_view));
            resouceViews.add((SelectableView) itemView.findViewById(R.id.serial_1_click));
            resouceViews.add((SelectableView) itemView.findViewById(R.id.serial_2_click));
        }
    }
}
