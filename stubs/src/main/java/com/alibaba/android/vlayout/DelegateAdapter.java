// Stand-in for the vlayout library: a RecyclerView adapter that shows its sub-adapters one after
// another. A position is mapped to a sub-adapter and its local position; each sub-adapter's view
// types get their own global numbers; the layout manager's span lookup gives each item the lanes of
// its sub-adapter's LayoutHelper.
package com.alibaba.android.vlayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static abstract class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    private final List<RecyclerView.AdapterDataObserver> observers = new ArrayList<>();
    /**
     * Global view type n stands for the {sub-adapter, local view type} at index n. Kept over clear(),
     * so a recycled view never comes back under another sub-adapter's type.
     */
    private final List<Object[]> viewTypes = new ArrayList<>();

    /**
     * hasConsistItemType is ignored here. In vlayout, true lets sub-adapters share view type
     * numbers; this stub always gives each {sub-adapter, local type} pair its own global number.
     */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        // vlayout lays out each sub-adapter's range through its LayoutHelper, while this stub
        // imitates lanes with grid spans. The span count is the lcm of all lanes, and an item
        // takes spanCount / lanes. For example, lanes 1, 2 and 3 give 6 spans, so an item of the
        // 2-lane helper takes 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int index = findAdapter(position)[0];
                return index < 0 ? DelegateAdapter.this.layoutManager.getSpanCount()
                        : DelegateAdapter.this.layoutManager.getSpanCount() / helpers.get(index).getLanes();
            }
        });
    }

    public void addAdapter(Adapter adapter) {
        final Adapter sub = adapter;
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(offsetOf(sub) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(offsetOf(sub) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(offsetOf(sub) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };
        adapter.registerAdapterDataObserver(observer);
        adapters.add(adapter);
        LayoutHelper helper = adapter.onCreateLayoutHelper();
        helpers.add(helper);
        observers.add(observer);
        layoutManager.setSpanCount(lcm(layoutManager.getSpanCount(), helper.getLanes()));
        notifyDataSetChanged();
    }

    public void clear() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).unregisterAdapterDataObserver(observers.get(i));
        }
        adapters.clear();
        helpers.clear();
        observers.clear();
        layoutManager.setSpanCount(1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] found = findAdapter(position);
        Adapter adapter = adapters.get(found[0]);
        int type = adapter.getItemViewType(found[1]);
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i)[0] == adapter && (Integer) viewTypes.get(i)[1] == type) {
                return i;
            }
        }
        viewTypes.add(new Object[]{adapter, type});
        return viewTypes.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] key = viewTypes.get(viewType);
        return ((Adapter) key[0]).onCreateViewHolder(parent, (Integer) key[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] found = findAdapter(position);
        adapters.get(found[0]).onBindViewHolder(holder, found[1]);
    }

    /** {sub-adapter index, local position}, or {-1, -1} past the end. */
    private int[] findAdapter(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) {
                return new int[]{i, position};
            }
            position -= count;
        }
        return new int[]{-1, -1};
    }

    private int offsetOf(Adapter adapter) {
        int offset = 0;
        for (Adapter a : adapters) {
            if (a == adapter) {
                break;
            }
            offset += a.getItemCount();
        }
        return offset;
    }

    private static int lcm(int a, int b) {
        int x = a, y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }
}
