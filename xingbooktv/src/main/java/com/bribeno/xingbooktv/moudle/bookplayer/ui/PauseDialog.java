/*
 * Pause screen over the book player with replay, resume and a horizontal row of recommended books.
 * The constructor stores orid, sorid and whether playback has ended. onCreate binds the views,
 * sets up the adapter, requests recommendations, and hides resume once playback has ended. Each
 * choice dismisses the dialog; every choice except resume then posts an RxBus event: replay, play
 * another id, start playback again, or finish the player. A global focus listener moves the
 * focused mark from one SelectableView to the next.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.custom.XRecyclerView;
import com.bribeno.xingbooktv.custom.select.SelectableView;
import com.bribeno.xingbooktv.custom.select.XViewGroup;
import com.bribeno.xingbooktv.moudle.bookplayer.api.DorveTraPlayerApi;
import com.bribeno.xingbooktv.moudle.rxbus.RxBus;
import com.bribeno.xingbooktv.moudle.rxbus.RxEven;
import com.bribeno.xingbooktv.moudle.serial.ui.SeriesAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PauseDialog extends Dialog implements ViewTreeObserver.OnGlobalFocusChangeListener {


    @BindView(R.id.rl_main)
    RelativeLayout mainView;

    @BindView(R.id.xvg_replay)
    XViewGroup replayView;

    @BindView(R.id.xvg_resume)
    XViewGroup resumeView;

    @BindView(R.id.rv_recomend)
    XRecyclerView recomendRecyclerView;

    /**
     * Starts with an empty list and is filled only when the recommendation request returns a
     * non-empty result.
     */
    private SeriesAdapter seriesAdapter;

    private String orid;
    private String sorid;

    /**
     * 指示播放是否结束
     */

    private boolean isEnd;


    @OnClick({R.id.xvg_replay, R.id.xvg_resume})
    public void onClick(View view) {
        switch (view.getId()) {
            // Replay dismisses, then posts EVEN_DORVETRA_REPLAYER. Resume only dismisses.
            case R.id.xvg_replay:
                dismiss();
                RxBus.getInstance().post(new RxEven(RxEven.EVEN_DORVETRA_REPLAYER));
                break;
            case R.id.xvg_resume:
                dismiss();
                break;
        }
    }


    /**
     * soird is stored as sorid. Passing null requests recommendations without a series id.
     */
    public PauseDialog(Context context, String orid, String soird, boolean isEnd) {
        super(context, R.style.transparentLimitDialog);
        this.orid = orid;
        this.sorid = soird;
        this.isEnd = isEnd;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pause);
        ButterKnife.bind(this);

        // The adapter starts with an empty LinkedList; setNewData later replaces it with the
        // response list.
        seriesAdapter = new SeriesAdapter(R.layout.home_adpter_book, new LinkedList<>(), R.drawable.shape_seleteted);

        // A horizontal LinearLayoutManager puts the recommendations in a single row.
        recomendRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recomendRecyclerView.setAdapter(seriesAdapter);

        // The request starts at creation, and the row fills in later when the response reaches the
        // main thread.
        getRecommendData(orid, sorid);

        // The listener is on mainView's ViewTreeObserver, so it sees focus changes anywhere in the
        // dialog's window.
        mainView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);

        // Once playback has ended there is nothing to resume, which leaves replay, the
        // recommendations and back.
        if (isEnd) {

            resumeView.setVisibility(View.GONE);
        }

        seriesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                // The tapped item is read as a ResourceDetailBean. Its id is posted with EVEN_PLAY_OTHER
                // after the dialog closes.
                ResourceDetailBean detailBean = (ResourceDetailBean) adapter.getItem(position);
                RxBus.getInstance().post(new RxEven(RxEven.EVEN_PLAY_OTHER, detailBean.getId()));

            }
        });

    }


    /**
     * Only orid and sorid reach the request: orid is sent as resId, and a null sorid leaves
     * seriesId out of the query.
     */
    public void getRecommendData(String orid, String sorid) {
        Map<String, String> map = new HashMap<>();
        map.put("orid", orid);
        map.put("resType", "BOOK");
        if (sorid != null) {
            map.put("seriesId", sorid);
        }

        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // adapter is updated on the UI thread.
        RxHttpUtils.getInstance().createApi(DorveTraPlayerApi.class)
                .getResourceCommends(orid, sorid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseListBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        // On error only a toast is shown; the row stays empty and the dialog stays
                        // open.
                        ToastUtils.showToast(XTvApplication.getApplication(), message);
                    }

                    @Override
                    public void onNext(ResponseListBean<ResourceDetailBean> recommendBean) {
                        // A null or empty result leaves the current adapter data as it is instead
                        // of clearing the row.
                        if (recommendBean != null && recommendBean.getResult() != null && recommendBean.getResult().size() > 0) {
                            seriesAdapter.setNewData(recommendBean.getResult());
                        }
                    }
                });


    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        boolean isUse = false;

        // Back always dismisses and is consumed. It posts EVEN_FINISH_DORVETRA_PLAYER if playback
        // ended, otherwise EVEN_CONTROL_STARTPLAY.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            if (isEnd) {
                RxBus.getInstance().post(new RxEven(RxEven.EVEN_FINISH_DORVETRA_PLAYER));
            } else {
                RxBus.getInstance().post(new RxEven(RxEven.EVEN_CONTROL_STARTPLAY));

            }
            isUse = true;
        } else {
            // Every key other than back gets the default Dialog handling.
            isUse = super.onKeyDown(keyCode, event);
        }
        return isUse;
    }

    /**
     * The last view marked focused. Only SelectableViews are stored here, so casting it when
     * clearing the mark holds.
     */
    private View oldView;

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // If focus moves to a view that is not a SelectableView, the previous mark stays in place.
        if (newFocus != oldView) {
            if (newFocus instanceof SelectableView) {
                ((SelectableView) newFocus).setFocused(true);
                // The new view is marked before the old one is cleared. On the first focus change
                // there is no old view to clear.
                if (oldView != null)
                    ((SelectableView) oldView).setFocused(false);
                oldView = newFocus;
            }
        }
    }


}
