/*
 * Turns a list of FlexibleSeriesBean sections into one horizontal vlayout feed. Each bean's
 * component type picks a section adapter, and all of them are added in order to a single
 * DelegateAdapter set on the RecyclerView. The class is itself the item and resource click
 * listener of every section and forwards clicks to the listeners set on it. Callers construct it,
 * optionally call addHead, then call notifyDataChanged or refresh. addData appends sections, clear
 * removes them all, and loadMore reaches the latest "List" section.
 */
package com.bribeno.xingbooktv.custom.adpter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.dorvetra.rxhttp.database.table.Resource;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.bean.FlexibleSeriesBean;
import com.bribeno.xingbooktv.custom.inter.OnFlexibleItemClickListener;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;

import java.util.List;

/**
 * 弹性的数据适配adapter
 */
public class FlexAdapter<T extends FlexibleSeriesBean> implements OnFlexibleItemClickListener, ResourceItemClick {
    private List<T> seriesBeans;
    private Context context;
    private DelegateAdapter delegateAdapter;
    private ResourceListAdapter resourceListAdapter;
    private RecyclerView recyclerView;
    private OnFlexibleItemClickListener flexibleItemClickListener;
    private ResourceItemClick onResourceClick;

    /**
     * Only the layout manager is attached here; the RecyclerView gets its adapter in
     * notifyDataChanged or refresh.
     */
    public FlexAdapter(List<T> seriesBeans, Context context, RecyclerView recyclerView) {
        this.seriesBeans = seriesBeans;
        this.context = context;
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context,LinearLayoutManager.HORIZONTAL);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);
        this.recyclerView=recyclerView;
    }

    /**
     * 获取数据的条数
     * @return
     */
    public int getItemCount() {
        return seriesBeans.size();
    }

    /**
     * 获取创建弹性界面需要的数据类
     *
     * @param postion
     * @return
     */
    public T getItem(int postion) {
        return seriesBeans.get(postion);
    }

    /**
     * 添加头部信息
     *
     * @param adapter
     */
    public void addHead(DelegateAdapter.Adapter adapter) {
        // DelegateAdapter keeps adapters in the order they are added, so heads added before
        // notifyDataChanged appear ahead of the sections.
        delegateAdapter.addAdapter(adapter);
    }

    /**
     * 通知数据更新
     */
    public void notifyDataChanged() {
        // Each call installs a new pool capped per view type: type 0 up to 14, type 1 up to 8,
        // type 2 up to 4.
        RecyclerView.RecycledViewPool viewPool=new RecyclerView.RecycledViewPool();
        viewPool.setMaxRecycledViews(0, 14);
        viewPool.setMaxRecycledViews(2,4);
        viewPool.setMaxRecycledViews(0, 14);
        viewPool.setMaxRecycledViews(1, 8);
        recyclerView.setRecycledViewPool(viewPool);
        // Adapters are appended, never replaced, so repeating this without clear() adds every
        // section again.
        for (int i = 0; i < getItemCount(); i++) {
            T t = seriesBeans.get(i);
            delegateAdapter.addAdapter(getAdapterByDetal(t));
        }
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * 根据组件类型创建对应的adapter
     */
    private DelegateAdapter.Adapter getAdapterByDetal(T t) {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        DelegateAdapter.Adapter adapter;
        // Switching on a String throws NullPointerException when the component type is null;
        // unmatched types fall through to the default.
        switch (t.getComponentType()) {
            case "Banner":
                adapter = new BannerAdapter(context, t.getData(), singleLayoutHelper,this);
                break;
            case "Partition":
                adapter = new PartitionAdapter(t.getData(), singleLayoutHelper,this);
                break;
            case "List":
                // Two columns with no gap between them.
                StaggeredGridLayoutHelper listLayoutHelper = new StaggeredGridLayoutHelper(2, 0);
                resourceListAdapter=new ResourceListAdapter(t.getData(), listLayoutHelper, this);
                // The field keeps only the most recently built List section, and that section is
                // asked to load more straight away.
                resourceListAdapter.loadMore();
                adapter = resourceListAdapter;
                break;
            case "SeriesResource":
                adapter = new Resource23Adapter(t.getData(), singleLayoutHelper, this);
                break;
            case "ResourceSeries":
                adapter = new Resource32Adapter(t.getData(), singleLayoutHelper, this);
                break;
            default:
                StaggeredGridLayoutHelper staggeredGridLayoutHelper = new StaggeredGridLayoutHelper(2, 0);
                // The component type itself is passed on to ResourceAdapter.
                adapter = new ResourceAdapter(t.getComponentType(), t.getData(), staggeredGridLayoutHelper,this);
                break;
        }
        return adapter;
    }

    @Override
    public void OnFlexibleItemClick(Flexible flexibleDetailBean) {
        // With no listener set, item clicks from every section are dropped.
        if(flexibleItemClickListener!=null){
            flexibleItemClickListener.OnFlexibleItemClick(flexibleDetailBean);
        }
    }

    public OnFlexibleItemClickListener getFlexibleItemClickListener() {
        return flexibleItemClickListener;
    }

    public void setFlexibleItemClickListener(OnFlexibleItemClickListener flexibleItemClickListener) {
        this.flexibleItemClickListener = flexibleItemClickListener;
    }

    public void addData(List<T> tList) {
        // The list given to the constructor or to refresh is modified in place, so it must support
        // addAll; the new sections go after the existing ones.
        seriesBeans.addAll(tList);
        for (int i = 0; i < tList.size(); i++) {
            T t = tList.get(i);
            delegateAdapter.addAdapter(getAdapterByDetal(t));
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Header adapters are removed too, so addHead must be called again before rebuilding.
        delegateAdapter.clear();
        recyclerView.removeAllViews();
    }

    /**
     * 用新的数据刷新界面
     * @param tList
     */
    public void refresh(List<T> tList){
        // The caller's list becomes the backing list; since adapters are appended, call clear()
        // first to avoid duplicate sections.
        seriesBeans=tList;
        for (int i = 0; i < getItemCount(); i++) {
            T t = seriesBeans.get(i);
            delegateAdapter.addAdapter(getAdapterByDetal(t));
        }
        recyclerView.setAdapter(delegateAdapter);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Does nothing when no List section has been built.
        if (resourceListAdapter!=null){
            resourceListAdapter.loadMore();
        }
    }

    @Override
    public void OnResourceClick(Resource bean) {
        // Resource clicks are dropped unless setOnResourceClick was called.
        if(onResourceClick!=null){
            onResourceClick.OnResourceClick(bean);
        }
    }

    public void setOnResourceClick(ResourceItemClick onResourceClick) {
        this.onResourceClick = onResourceClick;
    }
}
