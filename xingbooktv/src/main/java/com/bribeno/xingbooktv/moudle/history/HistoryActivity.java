/*
 * Shows the playback history in a horizontal list grouped by day. onCreate binds the views, sets
 * up the loading overlay and the adapter, then starts a Room LiveData query. Each time the query
 * emits, the rows become HistoryBean items whose start, end and index fields mark day groups,
 * which HistoryAdaper draws as a timeline. Tapping an item's book view passes its type, id, series
 * flag and title to MoreLinkHelper to open the resource.
 */
package com.bribeno.xingbooktv.moudle.history;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvetra.rxhttp.AppExecutors;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.utils.StringUtil;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LoadingUI;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.moudle.history.bean.HistoryBean;
import com.bribeno.xingbooktv.moudle.history.ui.HistoryAdaper;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
    @BindView(R.id.view_error)
    View errorView;
    @BindView(R.id.rl_main)
    RelativeLayout mainLayout;
    @BindView(R.id.rv_history)
    XRecyclerView historyRecyclerView;
    private HistoryAdaper historyAdaper;
    private LoadingUI loadingUI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        // The reload callback is empty, so the overlay's retry does nothing on this screen.
        loadingUI = LoadingUI.setup(this, mainLayout, new LoadingUI.Callback() {
            @Override
            public void reload() {

            }
        });
        init();
        getHistory();
    }

    @Override
    protected void onDestroy() {
        mainLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDestroy();
    }

    private void init() {
        historyAdaper = new HistoryAdaper(new LinkedList<HistoryBean>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyRecyclerView.setAdapter(historyAdaper);
        // The activity itself is passed as the focus listener, so BaseActivity must implement
        // OnGlobalFocusChangeListener; onDestroy removes it again.
        historyRecyclerView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        historyAdaper.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check keeps a click with no bound item from dereferencing getBean.
                HistoryBean historyBean = (HistoryBean) adapter.getItem(position);
                if (historyBean != null) {
                    MoreLinkHelper.getInstance().excuteResource(HistoryActivity.this, historyBean.getBean().getResType(),
                            historyBean.getBean().getId(), historyBean.getBean().isSeriesFlag(), "", historyBean.getBean().getTitle());
                }
            }
        });
    }

    private void getHistory() {
        loadingUI.startLoading("正在加载...");
        // Room's LiveData queries off the main thread by itself; observe() belongs on the main thread.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // With the activity as lifecycle owner, results arrive only while it is active,
                // and onChanged runs again whenever the query's data changes, replacing the whole
                // list each time.
                XTvApplication.getDataBase().historyDao().getAll().observe(HistoryActivity.this, new Observer<List<ResourceDetailBean>>() {
                    @Override
                    public void onChanged(@Nullable List<ResourceDetailBean> histories) {
                        loadingUI.succeedLoading();

                        // An empty result shows the error view and the empty state, and the empty
                        // list still reaches setNewData below, so stale items are cleared.
                        if (histories == null || histories.isEmpty()) {
                            errorView.setVisibility(View.VISIBLE);
                            loadingUI.emptyData();
                        } else {
                            errorView.setVisibility(View.GONE);
                        }
                        historyAdaper.setNewData(recombineHiatory(histories));
                    }
                });

            }
        });

    }

    /**
     * Groups neighbouring items by day label. For labels today, today, yesterday it gives index 0,
     * 0, 1, start flags true, false, true and end flags false, true, true; a single item is both
     * start and end. Only adjacent equal labels merge, so equal labels that are not next to each
     * other form separate groups.
     */
    private List<HistoryBean> recombineHiatory(List<ResourceDetailBean> list) {
        int index = 0;
        ArrayList<HistoryBean> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ResourceDetailBean resourceDetailBean = list.get(i);
            HistoryBean historyBean = new HistoryBean();
            historyBean.setData(getTitleTime(resourceDetailBean.getDate()));
            historyBean.setBean(resourceDetailBean);
            if (i == 0) {
                historyBean.setStart(true);
            }
            if (i == list.size() - 1) {
                historyBean.setEnd(true);
            }
            if (i > 0) {
                // data.get(i - 1) is the previous item because exactly one item is added per pass.
                HistoryBean previous = data.get(i - 1);
                if (previous.getData().equalsIgnoreCase(historyBean.getData())) {
                    previous.setEnd(false);
                    historyBean.setStart(false);
                } else {
                    // index counts the day changes so far, and the adapter uses it to pick the
                    // group's colour.
                    index++;
                    previous.setEnd(true);
                    historyBean.setStart(true);
                }
            }
            historyBean.setIndex(index);
            data.add(historyBean);
        }
        return data;
    }

    @SuppressLint("SimpleDateFormat")
    private String getTitleTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String string = formatter.format(time);
        try {
            if (StringUtil.IsToday(string)) {
                return "今天";
            } else if (StringUtil.IsYesterday(string)) {
                return "昨天";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter = new SimpleDateFormat("MM月dd日");
        return formatter.format(time);
    }
}
