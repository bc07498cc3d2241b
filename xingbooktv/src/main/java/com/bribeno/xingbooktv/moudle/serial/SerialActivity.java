/*
 * Shows one series of resources: a background image or its name, a horizontal list of its items,
 * and a pay card with brief and price when the series is neither bought nor free. getSeries looks
 * the series up by seriesId, or by the current resource id when seriesId is empty. A full load
 * (true) drives LoadingUI and then loadImageBg, which ends in initView filling the list; a refresh
 * (false) only redraws the pay card. Login changes, onResume and payment success trigger
 * refreshes. The isLoading flag drops any call made while a request is pending, and the success,
 * empty, error and image-load branches clear it.
 */
package com.bribeno.xingbooktv.moudle.serial;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;
import com.dorvetra.api.XPay;
import com.dorvetra.api.XPayCallback;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.UserManger;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.commend.Constant;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.moudle.resource.api.ResourceApi;
import com.bribeno.xingbooktv.moudle.serial.ui.SeriesAdapter;
import com.bribeno.xingbooktv.moudle.user.UserActivity;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.util.LinkedList;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * XPay reports payment results back through OnPaySucess and OnPayError; the XPay instance is made
 * at the end of onCreate and released in finish.
 */
public class SerialActivity extends BaseActivity implements XPayCallback {
    @BindView(R.id.cv_pay)
    CardView payCardView;
    @BindView(R.id.rv_series)
    RecyclerView seriesRecyclerView;
    @BindView(R.id.iv_series_bg)
    ImageView seriesBgImageView;
    @BindView(R.id.txt_brief)
    TextView briefTextView;
    @BindView(R.id.txt_price)
    TextView priceTextView;
    @BindView(R.id.txt_price_ex)
    TextView priceExTextView;
    @BindView(R.id.textview_name)
    TextView nameTextView;
    @BindView(R.id.rl_main)
    RelativeLayout mainRelativeLayout;
    @BindView(R.id.view_error)
    View errorView;
    private SeriesAdapter seriesAdapter;
    /**
     * Starts as the intent extra but is overwritten with the id from each server response, so
     * after a first lookup by resource id, later loads go by series id.
     */
    private String seriesId;
    /**
     * Used only while seriesId is empty, to find the series that contains this resource.
     */
    private String detailId;
    /**
     * Price in hundredths of the shown unit, since getPriceEx divides by 100; copied from each
     * response and passed to the analytics order.
     */
    private int price = 0;
    private XPay pay;
    private LoadingUI loadingUI;
    /**
     * Built when pay is tapped and kept so OnPaySucess reports the same order object.
     */
    private Order order;
    @OnClick({R.id.txt_pay})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.txt_pay:
                UserInfo model = UserManger.getInstance().getIPCUserInfo();
                if (model.isLogin()) {
                    pay.pay(seriesId, false,this);
                    // The order takes seriesId and price as they stand at tap time, which are the
                    // values from the latest response.
                    order = Order.createOrder(seriesId, price, "CNY");
                    TCAgent.onPlaceOrder(model.getSuberId(), order);
                } else {
                    UserActivity.doLogin(this);
                }
                break;
        }
    }

    private boolean isLoading = false;//页面是否在加载，防止重复加载

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial);
        ButterKnife.bind(this);
        // The retry action runs a full load so the loading, error and empty states are shown
        // again.
        loadingUI=LoadingUI.setup(this, mainRelativeLayout, new LoadingUI.Callback() {
            @Override
            public void reload() {
                getSeries(true);
            }
        });
        seriesId = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_SORID);
        detailId = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID);
        // An empty string makes getSeries take the lookup by resource id.
        if (seriesId == null) {
            seriesId = "";
        }
        // Starts with no items; the list is filled only by initView after a full load.
        seriesAdapter = new SeriesAdapter(R.layout.home_adpter_book, new LinkedList<>(), 0);
        seriesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        seriesRecyclerView.setAdapter(seriesAdapter);
        seriesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ResourceDetailBean detailBean = (ResourceDetailBean) adapter.getItem(position);
                if (detailBean != null) {
                    MoreLinkHelper.getInstance().excuteResource(SerialActivity.this, detailBean.getResType(), detailBean.getId(), detailBean.isSeriesFlag(), seriesId, detailBean.getTitle());
                }
            }
        });
        // The full load starts before the observer and onResume run, so while it is in flight
        // their getSeries(false) calls return at once because isLoading is set.
        getSeries(true);
        UserManger.getInstance().getUserInfo().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                // Any change to the user (login, logout, account refresh) re-checks whether the
                // series is bought and updates the pay card.
                getSeries(false);
            }
        });
        // The activity itself is the focus listener here; onDestroy removes it.
        mainRelativeLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        pay = XPay.getPayApiInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        mainRelativeLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroy();
    }
    /**
     * 获取系列数据
     *isShouldUpdateUI 是否显示加载状态
     */
    private void getSeries(boolean isShouldUpdateUI) {
        // Drops the call while a request or image load is pending; the flag is set before the
        // request so a second call in the same frame is dropped too.
        if (isLoading) {
            return;
        }else {
            isLoading = true;
        }
        // Only full loads show the spinner; a background refresh keeps the current screen.
        if (isShouldUpdateUI) {
            loadingUI.startLoading("");
        }
        if (seriesId != null && seriesId.length() > 0) {
            getSeriseBySeriesId(isShouldUpdateUI);
        }else {
            getSeriseByResourceId(isShouldUpdateUI);
        }
    }
    private void getSeriseBySeriesId(boolean isShouldUpdateUI) {
        // Runs the request on the io scheduler and delivers results on the main thread, because
        // the callbacks touch views and isLoading.
        RxHttpUtils.getInstance().createApi(ResourceApi.class)
                .getSeriesList(seriesId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                    @Override
                    protected void onError(String message) {
                        // The flag is cleared first so the user can retry; the error view and
                        // failed state show only for a full load, while the toast shows in both
                        // cases.
                        isLoading = false;
                        if (isShouldUpdateUI) {
                            errorView.setVisibility(View.VISIBLE);
                            loadingUI.failedLoading(message);
                        }
                        ToastUtils.showToast(SerialActivity.this,message);
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceSeriesBean> seriesBeanRetrofitEntity) {
                        // A response with no result counts as empty: a full load shows the empty
                        // state, a refresh leaves the screen as it is.
                        if (seriesBeanRetrofitEntity.getResult() == null) {
                            if (isShouldUpdateUI) {
                                errorView.setVisibility(View.VISIBLE);
                                loadingUI.emptyData();
                            }
                            isLoading = false;
                        } else {
                            errorView.setVisibility(View.GONE);
                            ResourceSeriesBean seriesBean = seriesBeanRetrofitEntity.getResult();
                            // Stores the server's id and price before any branch so a later pay
                            // tap uses them.
                            seriesId = seriesBean.getId();
                            price = seriesBean.getPayPrice();
                            if (isShouldUpdateUI) {
                                // For a full load, isLoading is cleared later by loadImageBg or
                                // its image callbacks, not here.
                                loadImageBg(seriesBean);
                            }else {
                                if (seriesBean != null) {
                                    // Bought or free series hide the pay card. For example, price
                                    // 1990 not bought shows the card with "19" and ".90".
                                    if (seriesBean.isBuyFlag() || seriesBean.getPayPrice() == 0) {
                                        payCardView.setVisibility(View.INVISIBLE);
                                        // Posted so the margin change runs after the layout pass;
                                        // the cast needs the list's parent to be a RelativeLayout.
                                        // The small margin fits a hidden card, the larger one in
                                        // the other branch leaves room for it.
                                        seriesRecyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seriesRecyclerView.getLayoutParams();
                                            params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.x44);
                                            seriesRecyclerView.setLayoutParams(params);
                                            }
                                        });
                                    } else {
                                        payCardView.setVisibility(View.VISIBLE);
                                        String postMessage = "内容简介:" + seriesBean.getBrief();
                                        briefTextView.setText(postMessage);
                                        String[] priceString = getPriceEx(seriesBean.getPayPrice());
                                        if (priceString.length == 2) {
                                           priceTextView.setText(priceString[0]);
                                           priceExTextView.setText("." + priceString[1]);
                                       }
                                        seriesRecyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seriesRecyclerView.getLayoutParams();
                                                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.y216);
                                                seriesRecyclerView.setLayoutParams(params);
                                            }
                                        });
                                    }
                                    isLoading=false;
                                }
                            }
                        }
                    }
        });
    }

    private void getSeriseByResourceIds() {
    }

    private void getSeriseByResourceId(boolean isShouldUpdateUI) {
        // Same handling as getSeriseBySeriesId, but the lookup key is detailId; storing the
        // returned id sends later loads to the lookup by series id.
        RxHttpUtils.getInstance().createApi(ResourceApi.class)
                .getSeriesListByCurrentRes(detailId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceSeriesBean>>() {
                    @Override
                    protected void onError(String message) {
                        isLoading = false;
                        if (isShouldUpdateUI) {
                            errorView.setVisibility(View.VISIBLE);
                            loadingUI.failedLoading(message);
                        }
                        ToastUtils.showToast(SerialActivity.this,message);
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceSeriesBean> seriesBeanRetrofitEntity) {
                        // Id and price are stored before the empty check, and only when a result
                        // exists.
                        ResourceSeriesBean seriesBean = seriesBeanRetrofitEntity.getResult();
                        if (seriesBean != null) {
                            seriesId = seriesBean.getId();
                            price = seriesBean.getPayPrice();
                        }
                        if (seriesBeanRetrofitEntity.getResult() == null) {
                            if (isShouldUpdateUI) {
                                errorView.setVisibility(View.VISIBLE);
                                loadingUI.emptyData();
                            }
                            isLoading = false;
                        } else {
                            errorView.setVisibility(View.INVISIBLE);
                            if (isShouldUpdateUI) {
                                // A full load goes on to the background image and the list; a
                                // refresh below only redraws the pay card.
                                loadImageBg(seriesBean);
                            } else {
                                ResourceSeriesBean resourceSeriesBean = seriesBeanRetrofitEntity.getResult();
                                if (resourceSeriesBean != null) {
                                    if (resourceSeriesBean.isBuyFlag() || resourceSeriesBean.getPayPrice() == 0) {
                                        payCardView.setVisibility(View.INVISIBLE);
                                        seriesRecyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seriesRecyclerView.getLayoutParams();
                                                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.x44);
                                                seriesRecyclerView.setLayoutParams(params);
                                            }
                                        });
                                    } else {
                                        payCardView.setVisibility(View.VISIBLE);
                                        String postMessage = "内容简介:" + resourceSeriesBean.getBrief();
                                        briefTextView.setText(postMessage);
                                        String[] priceString = getPriceEx(resourceSeriesBean.getPayPrice());
                                        if (priceString.length == 2) {
                                            priceTextView.setText(priceString[0]);
                                            priceExTextView.setText("." + priceString[1]);
                                        }
                                        seriesRecyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seriesRecyclerView.getLayoutParams();
                                                params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.y216);
                                                seriesRecyclerView.setLayoutParams(params);
                                            }
                                        });
                                    }
                                    isLoading = false;
                                }
                            }
                        }
                    }
                });
    }

    private void loadImageBg(final ResourceSeriesBean seriesBean) {
        // With no background URL, the name text stands in for the image and the content is filled
        // at once.
        if (seriesBean.getBgPic() == null || seriesBean.getBgPic().length() == 0) {
            initView(seriesBean);
            loadingUI.succeedLoading();
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(seriesBean.getName());
            isLoading = false;
        } else {
            // Loads asynchronously; each callback except onLoadingStarted ends the loading state,
            // clears isLoading and calls initView, so the list appears whether or not the image
            // loads.
            ImageLoader.getInstance().loadImage(seriesBean.getBgPic(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the series name replaces the image and a toast reports it.
                    nameTextView.setVisibility(View.VISIBLE);
                    nameTextView.setText(seriesBean.getName());
                    loadingUI.succeedLoading();
                    isLoading = false;
                    ToastUtils.showToast(SerialActivity.this,"专辑背景页加载失败");
                    initView(seriesBean);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingUI.succeedLoading();
                    isLoading = false;
                    seriesBgImageView.setImageBitmap(loadedImage);
                    // The name text is hidden once the background bitmap is shown.
                    nameTextView.setVisibility(View.GONE);
                    initView(seriesBean);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load is handled like a failure.
                    loadingUI.succeedLoading();
                    isLoading = false;
                    nameTextView.setVisibility(View.VISIBLE);
                    nameTextView.setText(seriesBean.getName());
                    ToastUtils.showToast(SerialActivity.this,"专辑背景页加载失败");
                    initView(seriesBean);
                }
            });
        }
    }

    private void initView(ResourceSeriesBean seriesBean) {
        // Refreshes id and price from the same bean, so the pay button uses what is displayed.
        seriesId = seriesBean.getId();
        price = seriesBean.getPayPrice();
        // The only place the item list is replaced, so refreshes leave the list unchanged.
        seriesAdapter.setNewData(seriesBean.getContent());
        // Same pay card and margin rules as the refresh branches in the two request callbacks.
        if (seriesBean.isBuyFlag() || seriesBean.getPayPrice() == 0) {
            payCardView.setVisibility(View.INVISIBLE);
            seriesRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seriesRecyclerView.getLayoutParams();
                    params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.x44);
                    seriesRecyclerView.setLayoutParams(params);
                }
            });
        } else {
            payCardView.setVisibility(View.VISIBLE);
            String postMessage = "内容简介:" + seriesBean.getBrief();
            briefTextView.setText(postMessage);
            String[] priceString = getPriceEx(seriesBean.getPayPrice());
            if (priceString.length == 2) {
                priceTextView.setText(priceString[0]);
                priceExTextView.setText("." + priceString[1]);
            }
            seriesRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seriesRecyclerView.getLayoutParams();
                    params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.y216);
                    seriesRecyclerView.setLayoutParams(params);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // Requests fresh account data, which can reach the user observer and trigger another
        // refresh after the one below.
        UserManger.getInstance().getAccountInfo();//刷新账户信息
        super.onResume();
        getSeries(false);
    }

    @SuppressLint("DefaultLocale")
    private String[] getPriceEx(int price) {
        // Example: 1990 becomes "19.90", which splits into {"19", "90"}.
        return String.format(Locale.US, "%.2f", price * 1f / 100f).split("\\.");
    }

    @Override
    public void OnPaySucess(String orderNo) {
        // The analytics success event is sent only when there is an order number and user info;
        // the refresh runs in every case.
        if (orderNo != null) {
            final UserInfo model = UserManger.getInstance().getIPCUserInfo();
            if (model != null) {
                TCAgent.onOrderPaySucc(model.getSuberId(),
                        Constant.sChannel, order);
            }
        }
        // Runs on the main thread because getSeries changes views and isLoading; the refresh hides
        // the pay card once the series reads as bought.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                getSeries(false);
            }
        });
    }

    @Override
    public void finish() {
        // Stops the payment status polling and drops the reference before the activity closes.
        if (pay != null) {
            pay.cancalPollcheck();
            pay = null;
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of screens that payment opened back to XPay so it can finish that
        // payment flow.
        pay.callback(requestCode, resultCode, data);
    }
    @Override
    public void OnPayError(String error) {
        // Shows the payment error text as-is; the screen is not reloaded.
        ToastUtils.showToast(SerialActivity.this,error);
    }

}
