/*
 * Shows a paged list of resources from a URL given in the intent, laid out in a two-row grid that
 * scrolls sideways, and opens a resource when one of its child views is clicked. getData(offset)
 * fetches one page of Constant.PAGE_SIZE items. Offset 0 shows the loading overlay and replaces
 * the adapter data, while any other offset appends. isLoading allows only one request at a time,
 * and canLoadMore stops paging once a page comes back short. The back-to-top button appears past
 * 24 items, and a click scrolls to the start and detaches it.
 */
package com.bribeno.xingbooktv.moudle.serial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.commend.Constant;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.custom.XROnScrollListener;
import com.bribeno.xingbooktv.custom.select.XViewGroup;
import com.bribeno.xingbooktv.moudle.resource.api.ResourceApi;
import com.bribeno.xingbooktv.moudle.serial.ui.FreeAdapter;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.util.LinkedList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Name: 免费分页
 */

public class FreeActvity extends BaseActivity {
    @BindView(R.id.rv_free)
    RecyclerView freeRecyclerView;
    private FreeAdapter freeAdapter;
    /**
     * Set from the start of a request until either callback finishes. While it is true, getData
     * returns at once, so scroll events cannot start overlapping requests.
     */
    private boolean isLoading = false;
    private Subscription subscription;
    /**
     * Cleared once a page's size differs from PAGE_SIZE and never set back to true in this class.
     * From then on, every getData call returns immediately.
     */
    private boolean canLoadMore = true;
    @BindView(R.id.xvg_back_first)
    XViewGroup backLiner;
    private String serviceUrl;
    @BindView(R.id.textview_name)
    TextView nameTextView;
    private LoadingUI loadingUI;
    /**
     * Root layout: it hosts the loading overlay and is the parent the back button is removed from
     * and re-added to.
     */
    @BindView(R.id.main)
    RelativeLayout mian;
    @BindView(R.id.view_error)
    View errorView;

    /**
     * Posts the scroll to the first item, then detaches the button after 200 ms. onTop re-adds the
     * button when more than 24 items are reported again.
     */
    @OnClick(R.id.xvg_back_first)
    public void back(View v) {
        switch (v.getId()) {
            case R.id.xvg_back_first:
                freeRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        freeRecyclerView.scrollToPosition(0);
                    }
                });
                backLiner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mian.removeView(backLiner);
                    }
                }, 200);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free);
        ButterKnife.bind(this);
        // A retry from the overlay restarts at offset 0, which replaces the adapter data.
        loadingUI = LoadingUI.setup(this, mian, new LoadingUI.Callback() {
            @Override
            public void reload() {
                getData(0);
            }
        });
        serviceUrl = this.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_VALUE);
        String name = this.getIntent().getStringExtra(ExtraKeyConstant.EXTRA_TITLE);
        if (!StringUtil.isNullOrEmpty(name)) {
            nameTextView.setText(name);
        }
        freeAdapter = new FreeAdapter(new LinkedList<ResourceDetailBean>());
        // Two spans laid out horizontally: items fill two rows, and the list scrolls sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        freeRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        freeRecyclerView.setAdapter(freeAdapter);

        freeRecyclerView.addOnScrollListener(new XROnScrollListener() {
            @Override
            public void onBottom() {
                // The item count is the next offset. After two full pages it is 2 × PAGE_SIZE, so
                // the server is asked for the third page.
                getData(freeAdapter.getItemCount());
            }

            @Override
            public void onTop(int totalCount) {

                // Example: totalCount 25 shows the button, re-attaching it to mian if a click had
                // removed it. 24 hides it.
                if (totalCount > 24) {
                    if (!ViewCompat.isAttachedToWindow(backLiner)) {
                        mian.addView(backLiner);
                    }
                    backLiner.setVisibility(View.VISIBLE);
                } else {
                    backLiner.setVisibility(View.GONE);
                }
            }
        });

        // Looks up the item by adapter position and ignores a null item. Otherwise the item's
        // type, id, series flag and title go to MoreLinkHelper, with an empty string for the
        // remaining argument.
        freeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ResourceDetailBean item = freeAdapter.getItem(position);
                if (item != null) {
                    MoreLinkHelper.getInstance().excuteResource(FreeActvity.this,
                            item.getResType(), item.getId(), item.isSeriesFlag(), "", item.getTitle());
                }
            }
        });
        // Stays hidden until onTop reports more than 24 items.
        backLiner.setVisibility(View.GONE);
        // FreeActvity implements no interface itself, so this listener type comes from
        // BaseActivity. It is removed again in onDestroy.
        mian.getViewTreeObserver().addOnGlobalFocusChangeListener(FreeActvity.this);
        getData(0);

    }

    // postion is the offset of the page to load; 0 reloads from the start
    private void getData(final int postion) {
        // Example: reaching the end of the list while the first page is still loading finds
        // isLoading true, so that call is ignored.
        if (!canLoadMore || isLoading) {
            return;
        }
        isLoading = true;
        // Only the first page covers the screen with the overlay; later pages load behind the
        // visible list.
        if (postion == 0) {
            loadingUI.startLoading("");
        }
        // Offset and page size are sent as strings. The response is delivered on the main thread,
        // so the callbacks can update views.
        subscription = RxHttpUtils.getInstance().createApi(ResourceApi.class)
                .getListApi(serviceUrl, String.valueOf(postion),
                        String.valueOf(Constant.PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseListBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        // A failed later page shows nothing and leaves the list as it is. Clearing
                        // isLoading lets the next scroll to the end retry the same offset.
                        if (postion == 0) {
                            loadingUI.failedLoading(message);
                            errorView.setVisibility(View.VISIBLE);
                        }
                        isLoading = false;

                    }

                    @Override
                    public void onNext(ResponseListBean<ResourceDetailBean> resourceSeriesBeanResponseBean) {
                        // The list is made visible and both overlays are hidden for every page,
                        // not only the first.
                        freeRecyclerView.setVisibility(View.VISIBLE);
                        loadingUI.succeedLoading();
                        errorView.setVisibility(View.INVISIBLE);
                        if (postion == 0) {
                            freeAdapter.setNewData(resourceSeriesBeanResponseBean.getResult());
                        } else {
                            freeAdapter.addData(resourceSeriesBeanResponseBean.getResult());
                        }
                        // A short page marks the end: with 5 items left, the last page holds 5
                        // rather than PAGE_SIZE, so paging stops. If the last page happens to be
                        // exactly PAGE_SIZE, the following empty page stops it instead.
                        if (resourceSeriesBeanResponseBean.getResult().size() != Constant.PAGE_SIZE) {
                            canLoadMore = false;
                        }
                        isLoading = false;

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // isLoading allows only one request at a time, so the stored subscription is the only one
        // that can still be running when it is cancelled.
        mian.getViewTreeObserver().removeOnGlobalFocusChangeListener(FreeActvity.this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

}
