/*
 * Shows a paged list of ResourceDetailBean entries in a staggered-grid section of a vlayout page.
 * The server address comes from the first item passed to the constructor. The list starts empty.
 * loadMore requests the next page through RxHttpUtils and HomeApi, and addItem appends the result
 * and notifies the inserted range. isLoading and canLoadMore keep at most one request running and
 * stop requests after a short page. A click hands the tapped entry to ResourceItemClick.
 */
package com.bribeno.xingbooktv.custom.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.moudle.home.api.HomeApi;

import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 资源列表适配器
 *
 */
public class ResourceListAdapter<T extends Flexible> extends DelegateAdapter.Adapter<ResourceListAdapter<T>.ViewHolder> {
    /**
     * The page size sent with each request, and the threshold below which a page counts as the
     * last.
     */
    public final int ROWS = 18;
    /**
     * Set to true before a request starts and back to false when it fails or returns a result, so
     * an overlapping loadMore call returns early.
     */
    private boolean isLoading = false;
    /**
     * Cleared once a page has fewer than ROWS entries, and never set back to true in this class.
     */
    private boolean canLoadMore = true;
    /**
     * Entries passed to the constructor are not added here; this list fills only from fetched
     * pages through addItem.
     */
    private List<ResourceDetailBean> resourceDetailBeans = new LinkedList<>();
    /**
     * Stays empty when the constructor gets an empty list, and loadMore then does nothing.
     */
    private String serverUrl = "";
    private StaggeredGridLayoutHelper staggeredGridLayoutHelper;
    private ResourceItemClick resourceItemClick;

    ResourceListAdapter(List<T> tList, StaggeredGridLayoutHelper staggeredGridLayoutHelper, ResourceItemClick resourceItemClick) {
        this.staggeredGridLayoutHelper = staggeredGridLayoutHelper;
        this.resourceItemClick = resourceItemClick;
        // 保存加载更多用的url
        if (tList.size() > 0)
            serverUrl = tList.get(0).getServerUrl();
    }

    @Override
    public int getItemViewType(int position) {
        // Item type 0 uses the book layout; any other value uses the album layout.
        ResourceDetailBean t = resourceDetailBeans.get(position);
        return t.getItemType() == 0 ? 0 : 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return staggeredGridLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adpter_book, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_adapter_album, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) != 2) {
            ResourceDetailBean t = resourceDetailBeans.get(position);
            holder.selectableView.setImageUrl(t.getCover());
            holder.selectableView.setName(t.getTitle());
            // The position in the tag is parsed back at click time to fetch the entry from the
            // current list.
            holder.selectableView.setTag(String.valueOf(position));
            holder.selectableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceDetailBean resourceDetailBean = ResourceListAdapter.this.resourceDetailBeans.get(Integer.parseInt((String) v.getTag()));
                    resourceItemClick.OnResourceClick(resourceDetailBean);
                }
            });
            // The VIP mark follows the entry's isPayVip flag.
            holder.selectableView.setIsVip(t.isPayVip());
        }
    }

    @Override
    public int getItemCount() {
        // Counts only fetched entries; no blank cells are appended.
        return resourceDetailBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SelectableView selectableView;

        ViewHolder(View itemView) {
            super(itemView);
            selectableView = itemView.findViewById(R.id.item_book);
        }
    }

    /**
     * 加载下一页数据
     */
    void loadMore() {
        // Three checks apply in turn: an address must exist, more pages must remain, and no
        // request may already be running.
        if (!StringUtil.isNullOrEmpty(serverUrl)) {
            if (canLoadMore) {
                if (!isLoading) {
                    isLoading = true;
                    // The page number comes from how many entries are held: 0 gives page 1, 18
                    // gives page 2, 36 gives page 3. The request runs on the io scheduler and the
                    // result arrives on the main thread, so addItem notifies the adapter from the
                    // UI thread.
                    RxHttpUtils.getInstance().createApi(HomeApi.class)
                            .getListApi(serverUrl, String.valueOf((resourceDetailBeans.size() / ROWS) + 1)
                                    , String.valueOf(ROWS))
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AbsAPICallback<ResponseListBean<ResourceDetailBean>>() {
                                @Override
                                protected void onError(String message) {
                                    // Shows the error text and clears isLoading, so a later
                                    // loadMore can retry the same page.
                                    ToastUtils.showToast(XTvApplication.getMainContext(), message);
                                    isLoading = false;
                                }

                                @Override
                                public void onNext(ResponseListBean<ResourceDetailBean> resourceListBeanResponseBean) {
                                    if (resourceListBeanResponseBean.getResult() != null) {
                                        isLoading = false;
                                        // 说明已经完结了
                                        if (resourceListBeanResponseBean.getResult().size() < ROWS) {
                                            // A page smaller than ROWS is taken as the last. For
                                            // example, 12 entries after 18 already held makes 30,
                                            // and canLoadMore turns false, so page 3 is never
                                            // requested.
                                            ToastUtils.showToast(XTvApplication.getMainContext(), "到底了~");
                                            canLoadMore = false;
                                        }
                                        // A short last page is still appended before loading
                                        // stops.
                                        ResourceListAdapter.this.addItem(resourceListBeanResponseBean.getResult());
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * 新增数据
     *
     * @param newData
     */
    public void addItem(List<ResourceDetailBean> newData) {
        // Entries are added only at the end, so earlier positions and the indices in their tags
        // stay valid.
        resourceDetailBeans.addAll(newData);
        // The start index is the size before adding: 18 held plus 18 new gives start 18 and count
        // 18.
        notifyItemRangeInserted(resourceDetailBeans.size() - newData.size(), newData.size());
    }
}
