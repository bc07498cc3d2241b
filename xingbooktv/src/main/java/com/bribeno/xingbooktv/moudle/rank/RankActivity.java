/*
 * Shows a horizontally scrolling row of ranking cards loaded once from the billboard endpoint.
 * onCreate inflates the layout, binds views with ButterKnife and calls init, which sets up the
 * RecyclerView, its adapter, the loading overlay and a global focus listener before calling
 * getData. getData runs the request on the io scheduler and handles the answer on the main thread,
 * where it either fills the adapter or shows the error view. A click on a card item comes back
 * through OnResourceClick and is passed to MoreLinkHelper. onDestroy removes the focus listener
 * and cancels the request if one is still held.
 */
package com.bribeno.xingbooktv.moudle.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.Resource;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.custom.SpaceItemDecoration;
import com.bribeno.xingbooktv.custom.inter.ResourceItemClick;
import com.bribeno.xingbooktv.moudle.rank.adapter.RankAdapter;
import com.bribeno.xingbooktv.moudle.resource.api.ResourceApi;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.util.LinkedList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RankActivity extends BaseActivity implements ResourceItemClick {


    @BindView(R.id.view_error)
    View errorView;

    @BindView(R.id.rv_rank)
    RecyclerView rankRecyclerView;
    @BindView(R.id.rl_main)
    RelativeLayout mainRelativeLayout;

    private RankAdapter rankAdapter;
    private LoadingUI loadingUI;
    /**
     * Guards getData against a second request while one is running; it is set before the call and
     * cleared in onError and in the non-empty branch of onNext.
     */
    private boolean isLoading = false;
    /**
     * Kept so onDestroy can unsubscribe, stopping the callbacks from touching views of a destroyed
     * activity.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and init reads the bound fields right after.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Only the third spacing argument is non-zero, taken from the x71 dimension in pixels.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0,
                0, getResources().getDimensionPixelOffset(R.dimen.x71), 0);

        rankRecyclerView.addItemDecoration(spaceItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        rankRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with an empty list that getData replaces, and the activity passes
        // itself as the item click handler.
        rankAdapter = new RankAdapter(this, new LinkedList<ResourceSeriesBean>(), this);
        rankRecyclerView.setAdapter(rankAdapter);

        // The overlay is attached to the root RelativeLayout so it can cover the list while
        // loading.
        loadingUI = LoadingUI.setup(this, mainRelativeLayout, new LoadingUI.Callback() {
            @Override
            public void reload() {

            }
        });
        // Registered on the RecyclerView's observer here and removed from the same observer in
        // onDestroy.
        rankRecyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        getData();
    }

    @Override
    protected void onDestroy() {
        rankRecyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        // Null when getData never got past its guard.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void getData() {
        // A call made while a request is still pending does nothing.
        if (!this.isLoading) {
            isLoading = true;
            loadingUI.startLoading("");
            // subscribeOn(io) keeps the network call off the UI thread; observeOn(mainThread) lets
            // onError and onNext change views directly.
            subscription = RxHttpUtils.getInstance().createApi(ResourceApi.class).getBillBoard()
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsAPICallback<ResponseListBean<ResourceSeriesBean>>() {
                @Override
                protected void onError(String msg) {
                    isLoading = false;
                    errorView.setVisibility(View.VISIBLE);
                    loadingUI.failedLoading(msg);
                }

                @Override
                public void onNext(ResponseListBean<ResourceSeriesBean> resourceSeriesBeanResponseBean) {
                    // An empty result list shows the empty state and the error view instead of the
                    // cards.
                    if (resourceSeriesBeanResponseBean.getResult().size() == 0) {
                        loadingUI.emptyData();
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        errorView.setVisibility(View.GONE);
                        rankRecyclerView.setVisibility(View.VISIBLE);
                        isLoading = false;
                        loadingUI.succeedLoading();
                        // setNewData replaces the adapter's whole list with the result, one card
                        // per ResourceSeriesBean.
                        rankAdapter.setNewData(resourceSeriesBeanResponseBean.getResult());
                    }

                }
            });
        }
    }

    @Override
    public void OnResourceClick(Resource bean) {
        // Forwards the resource type, id, series flag, an empty string and the title; the target
        // is chosen by MoreLinkHelper.
        MoreLinkHelper.getInstance().excuteResource(this, bean.getResType(), bean.getId(), bean.isSeriesFlag(), "", bean.getTitle());

    }
}
