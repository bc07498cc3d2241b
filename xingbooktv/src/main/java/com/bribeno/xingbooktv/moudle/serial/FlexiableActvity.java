/*
 * Shows a focusable list of FlexibleSeriesBean entries loaded from a server URL passed in the
 * launching intent, and opens an entry's link when it is clicked. onCreate binds the views and
 * sets up the loading overlay, the scroll listener and FlexAdapter, then calls getData. On
 * success, getData parses the result's uri field as a JSON array and swaps the parsed items into
 * seriesBeans and the adapter. The back-to-top button is shown once the list reports more than 24
 * items at the top, and it is detached after it is clicked. onDestroy removes the focus listener
 * and cancels the latest request.
 */
package com.bribeno.xingbooktv.moudle.serial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.custom.XROnScrollListener;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.custom.adpter.FlexAdapter;
import com.bribeno.xingbooktv.custom.bean.Flexible;
import com.bribeno.xingbooktv.custom.bean.FlexibleSeriesBean;
import com.bribeno.xingbooktv.custom.inter.OnFlexibleItemClickListener;
import com.bribeno.xingbooktv.custom.select.XViewGroup;
import com.bribeno.xingbooktv.moudle.serial.bean.FlexiableApi;
import com.bribeno.xingbooktv.moudle.serial.bean.FlexiableBean;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Name: 弹性
 */

public class FlexiableActvity extends BaseActivity implements OnFlexibleItemClickListener {
    /**
     * FlexiableActvity_ViewBinding assigns these fields directly, so they must stay non-private.
     */
    @BindView(R.id.rv_free)
    public XRecyclerView recyclerView;
    @BindView(R.id.textview_name)
    TextView nameTextView;
    @BindView(R.id.main)
    public RelativeLayout mainRelativeLayout;
    /**
     * The back-to-top button is removed from and re-added to mainRelativeLayout at runtime, so
     * this field keeps the reference while the button is detached.
     */
    @BindView(R.id.xvg_back_first)
    XViewGroup backLiner;
    @BindView(R.id.view_error)
    View errorView;
    /**
     * Holds the request from the most recent getData call so that onDestroy can cancel it.
     */
    private Subscription subscription;


    /**
     * Both steps are posted: the scroll to the first item runs after pending list work, and the
     * button leaves the layout 200 ms later. onTop re-adds the button when it is needed again.
     */
    @OnClick(R.id.xvg_back_first)
    public void click(View view) {

        switch (view.getId()) {
            case R.id.xvg_back_first:
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                });
                backLiner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainRelativeLayout.removeView(backLiner);
                    }
                }, 200);
                break;
        }
    }


    private FlexAdapter flexAdapter;
    /**
     * This list is passed to FlexAdapter at construction and again to refresh. onNext clears and
     * refills it in place rather than replacing the instance.
     */
    private List<FlexibleSeriesBean> seriesBeans = new LinkedList<>();

    /**
     * Read from the intent's EXTRA_VALUE and sent unchanged to getFlexibleResouce on every load.
     */
    private String serverUrl;
    private LoadingUI loadingUI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free);
        // Bound fields are null until bind runs, so every line below that touches a view must come
        // after it.
        ButterKnife.bind(this);
        serverUrl = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_VALUE);
        String title = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_TITLE);
        nameTextView.setText(title);
        // The overlay must exist before getData, which starts it. Its reload callback repeats the
        // whole request.
        loadingUI = LoadingUI.setup(this, mainRelativeLayout, new LoadingUI.Callback() {
            @Override
            public void reload() {
                getData();
            }
        });


        // Registers this activity for focus changes anywhere in the layout. The matching removal
        // is in onDestroy.
        mainRelativeLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        recyclerView.addOnScrollListener(new XROnScrollListener() {
            @Override
            public void onBottom() {
                flexAdapter.loadMore();
            }

            @Override
            public void onTop(int totalCount) {

                // Example: totalCount 30 shows the button, re-attaching it first if a click had
                // removed it. totalCount 24 only hides it with GONE while it stays attached.
                if (totalCount > 24) {
                    if (!ViewCompat.isAttachedToWindow(backLiner)) {
                        mainRelativeLayout.addView(backLiner);
                    }
                    backLiner.setVisibility(View.VISIBLE);
                } else {
                    backLiner.setVisibility(View.GONE);
                }
            }
        });

        // The adapter is created before getData runs, so onNext and onBottom always find it.
        flexAdapter = new FlexAdapter(seriesBeans, this, recyclerView);
        flexAdapter.setFlexibleItemClickListener(this);
        flexAdapter.notifyDataChanged();
        // Focus is requested 600 ms later rather than during onCreate, when the list has not yet
        // been laid out.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.requestFocus();
            }
        }, 600);

        getData();
    }


    /**
     * The request runs on the io scheduler and its callbacks run on the main thread, so they can
     * update views. Each call overwrites subscription, so onDestroy cancels only the latest
     * request.
     */
    public void getData() {

        loadingUI.startLoading("");
        subscription = RxHttpUtils.getInstance().createApi(FlexiableApi.class)
                .getFlexibleResouce(serverUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<FlexiableBean>>() {
                    // Shows the message both as a toast and in the overlay, and reveals the error
                    // view. seriesBeans and the adapter keep what they held before.
                    @Override
                    protected void onError(String message) {
                        ToastUtils.showToast(FlexiableActvity.this, message);
                        loadingUI.failedLoading(message);
                        errorView.setVisibility(View.VISIBLE);
                    }


                    // The result's uri field carries the list as a JSON string. It replaces all
                    // previous content, and a string that fails to parse leaves the list empty.
                    @Override
                    public void onNext(final ResponseBean<FlexiableBean> flexiableBeanResponseBean) {
                        loadingUI.succeedLoading();
                        errorView.setVisibility(View.INVISIBLE);
                        FlexiableBean flexiableBean = flexiableBeanResponseBean.getResult();
                        seriesBeans.clear();
                        seriesBeans.addAll(parseNoHeaderJArray(flexiableBean.getUri()));
                        flexAdapter.clear();
                        flexAdapter.refresh(seriesBeans);
                    }
                });
    }


    /**
     * Click handling is left entirely to MoreLinkHelper; this activity only supplies itself as the
     * context.
     */
    @Override
    public void OnFlexibleItemClick(Flexible flexible) {
        MoreLinkHelper.getInstance().excuteLinkValue(FlexiableActvity.this, flexible);

    }


    /**
     * Converts each element of a JSON array string into a bean with Gson. Any exception yields an
     * empty list, for example malformed JSON or a top-level value that is not an array. Beans
     * parsed before the failure are dropped because the list is replaced. Example: "[{...},{...}]"
     * gives two beans, while "{}" throws in getAsJsonArray and gives none.
     */
    @Override
    public ArrayList<FlexibleSeriesBean> parseNoHeaderJArray(String strByJson) {
        ArrayList<FlexibleSeriesBean> HeaderList;
        try {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonArray array = parser.parse(strByJson).getAsJsonArray();  //创建JsonArray数组，将json字符串的数组部分传入。
            Gson gson = new Gson();
            HeaderList = new ArrayList<>();
            for (JsonElement user : array) {
                FlexibleSeriesBean userBean = gson.fromJson(user, FlexibleSeriesBean.class);  // 解析
                HeaderList.add(userBean);
            }
        } catch (Exception e) {
            HeaderList = new ArrayList<>();
        }
        return HeaderList;
    }

    /**
     * Detaches the listener and cancels the request before super.onDestroy, so a late response
     * cannot reach the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        mainRelativeLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(FlexiableActvity.this);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
