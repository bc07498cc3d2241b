/*
 * Shows the user's purchased resources in a horizontal list. onCreate binds views and sets up the
 * loading overlay, spacing, layout manager and an adapter with an empty list. It wires item clicks
 * to open the resource through MoreLinkHelper, then calls getOrder(). getOrder() requests the
 * purchased list on the io scheduler and handles the answer on the main thread, switching the
 * loading overlay to failed, empty or loaded. The activity registers itself as a global focus
 * listener and removes it in onDestroy.
 */
package com.bribeno.xingbooktv.moudle.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.custom.SpaceItemDecoration;
import com.bribeno.xingbooktv.moudle.order.ui.OrderAdapter;
import com.bribeno.xingbooktv.moudle.resource.api.ResourceApi;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.util.LinkedList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @describe 订单页面的描述
 */
public class OrderActivity extends BaseActivity {


    @BindView(R.id.rv_order)
    RecyclerView orderRecyclerView;
    @BindView(R.id.view_error)
    View errorView;
    @BindView(R.id.rl_main)
    RelativeLayout mainRelativeLayout;

    private LoadingUI loadingUI;
    private OrderAdapter orderAdapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        loadingUI = LoadingUI.setup(this,mainRelativeLayout, new LoadingUI.Callback() {
            @Override
            public void reload() {

            }
        });
        // Spacing is derived from the x20 dimension: twice that value is passed as the third of
        // four values, so an x20 of 20 px gives 40 px there and 0 for the other three.
        int x20 = getResources().getDimensionPixelOffset(R.dimen.x20);
        // 设置条目间隔
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, 0, x20 * 2, 0);
        orderRecyclerView.addItemDecoration(spaceItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        orderRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with an empty list so the RecyclerView has an adapter before the request returns;
        // setNewData later replaces it.
        orderAdapter = new OrderAdapter(new LinkedList<ResourceDetailBean>());
        orderRecyclerView.setAdapter(orderAdapter);
        // Fires only for child views registered in OrderAdapter.convert (xvg_order); getItem is
        // null-checked before its fields are read.
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ResourceDetailBean resourceDetailBean = (ResourceDetailBean) adapter.getItem(position);
                if(resourceDetailBean != null){
                    MoreLinkHelper.getInstance().excuteResource(OrderActivity.this, resourceDetailBean.getResType(),
                            resourceDetailBean.getId(), resourceDetailBean.isSeriesFlag(), "", resourceDetailBean.getTitle());
                }
            }
        });
        // Passing this requires the activity, through BaseActivity, to be an
        // OnGlobalFocusChangeListener; the matching removal is in onDestroy.
        orderRecyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        getOrder();
    }

    @Override
    protected void onDestroy() {
        orderRecyclerView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroy();
    }

    private void getOrder() {
        // The error view is shown up front and hidden only when a non-empty list arrives, so it
        // stays visible after a failure or an empty result.
        errorView.setVisibility(View.VISIBLE);
        loadingUI.startLoading("正在努力加载");
        RxHttpUtils.getInstance().createApi(ResourceApi.class).
                getPurchasedList().
                subscribeOn(Schedulers.io()).
                unsubscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new AbsAPICallback<ResponseListBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        loadingUI.failedLoading(message);
                    }

                    @Override
                    public void onNext(ResponseListBean<ResourceDetailBean> resourceDetailBeanResponseListBean) {
                        // An empty result calls emptyData and leaves the adapter unchanged; a
                        // non-empty one swaps in the new list.
                        if(resourceDetailBeanResponseListBean.getResult().size() == 0){
                            loadingUI.emptyData();
                        }else {
                            errorView.setVisibility(View.GONE);
                            loadingUI.succeedLoading();
                            orderAdapter.setNewData(resourceDetailBeanResponseListBean.getResult());
                        }
                    }
                });
    }
}
