/*
 * Shows resources in a staggered-grid section of a vlayout page, with behaviour chosen by the type
 * string given at construction. For any type other than List, the given items are shown once and
 * two blank cells are appended after them. For List, the section starts empty and grows only
 * through addItem. getItemViewType picks the book, album or blank layout, onCreateViewHolder
 * inflates it, and onBindViewHolder fills the SelectableView for real items. A click passes the
 * tapped item to the OnFlexibleItemClickListener.
 */
package com.bribeno.xingbooktv.custom.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.inter.OnFlexibleItemClickListener;
import com.bribeno.xingbooktv.custom.select.SelectableView;

import java.util.LinkedList;
import java.util.List;

/**
 * 资源列表适配器
 *
 */
public class ResourceAdapter<T extends Flexible> extends DelegateAdapter.Adapter<ResourceAdapter<T>.ViewHolder> {
    private boolean isLoading = false;
    /**
     * The items on screen. In List mode this stays empty until addItem appends to it.
     */
    private List<T> ts = new LinkedList<>();
    /**
     * Always compared ignoring case. It must not be null, because the constructor calls
     * equalsIgnoreCase on it.
     */
    private String type;
    private String serverUrl = "";
    private StaggeredGridLayoutHelper staggeredGridLayoutHelper;
    private OnFlexibleItemClickListener flexibleItemClickListener;

    ResourceAdapter(String type, List<T> tList, StaggeredGridLayoutHelper staggeredGridLayoutHelper, OnFlexibleItemClickListener flexibleItemClickListener) {
        this.staggeredGridLayoutHelper = staggeredGridLayoutHelper;
        // Non-List types keep the caller's list object itself as ts.
        if (!type.equalsIgnoreCase("List")) {
            ts = tList;
        } else {
            // 如果是列表则需要保存一个url
            if (tList.size() > 0)
                serverUrl = tList.get(0).getServerUrl();
        }
        this.type = type;
        this.flexibleItemClickListener = flexibleItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data are the blank cells. For example, a non-List type with 6 items
        // returns 2 for positions 6 and 7.
        if (position >= ts.size())
            return 2;
        else
            return type.equalsIgnoreCase("SpecialTopic") || type.equalsIgnoreCase("SeriesFour")
                    || type.equalsIgnoreCase("StoryTwo") || type.equalsIgnoreCase("StoryFour")
                    || type.equalsIgnoreCase("SeriesBatchImport") ? 1 : 0;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return staggeredGridLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Unknown view types fall through to the book layout, the same as type 0.
        switch (viewType) {
            case 0:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adpter_book, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_album, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_null, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Blank cells have no item behind them, so nothing is bound for them.
        if (getItemViewType(position) != 2) {
            T t = ts.get(position);
            holder.selectableView.setImageUrl(t.getPicture());
            holder.selectableView.setName(t.getTitle());
            // The position kept in the tag lets the listener fetch the item when the view is
            // clicked.
            holder.selectableView.setTag(String.valueOf(position));
            holder.selectableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T t = ResourceAdapter.this.ts.get(Integer.parseInt((String) v.getTag()));
                    // Called without a null check, so a listener must be set before the user can
                    // click.
                    flexibleItemClickListener.OnFlexibleItemClick(t);
                }
            });
            // Entries that are not free get the VIP mark.
            holder.selectableView.setIsVip(!t.isFree());
        }
    }

    @Override
    public int getItemCount() {
        // For example, a non-List type with 6 items gives 8, and List mode after appending 12
        // items gives 12.
        return !type.equalsIgnoreCase("List") ? ts.size() + 2 : ts.size();
    }

    public OnFlexibleItemClickListener getFlexibleItemClickListener() {
        return flexibleItemClickListener;
    }

    public void setFlexibleItemClickListener(OnFlexibleItemClickListener flexibleItemClickListener) {
        this.flexibleItemClickListener = flexibleItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SelectableView selectableView;

        ViewHolder(View itemView) {
            super(itemView);
            selectableView = itemView.findViewById(R.id.item_book);
        }
    }

    /**
     * 新增数据
     *
     * @param newData
     */
    public void addItem(List<T> newData) {
        // Ignored for non-List types, whose content is fixed at construction.
        if (type.equalsIgnoreCase("List")) {
            ts.addAll(newData);
            // The inserted range starts at the old size: 10 items plus 5 new gives start 10 and
            // count 5.
            notifyItemRangeInserted(ts.size() - newData.size(), newData.size());
        }
    }
}
