/*
 * Full-screen loading step shown before a book opens. onCreate reads orid and sorid from the
 * intent and starts the frame animation. After 500 ms it requests the resource detail for orid on
 * an IO thread. When the detail arrives, LimitUtils.isLimit decides what happens next. If not
 * limited, or if the LimitDialog later reports unlimit, orid, sorid and the detail go to
 * MoreLinkHelper.readBook and the page finishes. Back cancels the pending or running request and
 * closes the page.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.dorvetra.utils.ToastUtils;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.XTvApplication;
import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.custom.LimitDialog;
import com.bribeno.xingbooktv.moudle.bookplayer.api.DorveTraPlayerApi;
import com.bribeno.xingbooktv.moudle.home.HomeActivity;
import com.bribeno.xingbooktv.utils.LimitUtils;
import com.bribeno.xingbooktv.utils.MoreLinkHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookLoadingPage extends BaseActivity {

    @BindView(R.id.txt_progress)
    TextView progressTextView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.tv_loading_img)
    ImageView animImageView;

    /**
     * Created in onCreate; onBackPressed relies on it being set.
     */
    private Handler handler;

    /**
     * orid is sent as resId in the detail request. sorid is only passed on to readBook.
     */
    private String orid;
    private String sorid;

    /**
     * Kept so onBackPressed can cancel a detail request in flight. It stays null until openBook
     * runs.
     */
    private Subscription subscription;


    /**
     * Deferred work posted from onCreate. Back removes it, so no request starts after the user
     * leaves.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            openBook();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_book);
        ButterKnife.bind(this);
        orid = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_ORID);
        sorid = getIntent().getStringExtra(ExtraKeyConstant.EXTRA_SORID);
        init();

        handler = new Handler();
        // Example: if back is pressed 300 ms after onCreate, the callback is removed and openBook
        // never runs.
        handler.postDelayed(runnable, 500);

    }


    public void init() {
        // The cast assumes the layout gives this ImageView an AnimationDrawable background; any
        // other drawable throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }

    }


    @Override
    public void onBackPressed() {

        // Removing the callback stops a fetch that has not started, and unsubscribing stops one
        // that is running. Either way no result is handled after the page closes.
        handler.removeCallbacks(runnable);
        if (subscription != null) {
            subscription.unsubscribe();
        }

        finish();
    }

    @Override
    public void finish() {

        // Stopping the animation here covers every path that calls finish: back, request errors,
        // empty data and reading the book.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImageView.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }

        super.finish();

    }

    private void openBook() {

        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // toasts, dialogs and readBook calls below run on the UI thread.
        subscription = RxHttpUtils.getInstance().createApi(DorveTraPlayerApi.class)
                .getDetailApi(orid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<ResourceDetailBean>>() {
                    @Override
                    protected void onError(String message) {
                        ToastUtils.showToast(XTvApplication.getApplication(), message);
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBean<ResourceDetailBean> retrofitEntity) {


                        ResourceDetailBean data = retrofitEntity.getResult();
                        // A response without a result counts as a failure: a toast is shown and
                        // the page closes without opening the reader.
                        if (data == null) {
                            ToastUtils.showToast(XTvApplication.getApplication(), "内容为空");
                            finish();
                            return;
                        }

                        // Without a limit the book opens at once. With a limit the choice passes
                        // to LimitDialog, whose own limit branch calls HomeActivity.exit and whose
                        // unlimit branch reads the book the same way.
                        LimitUtils.isLimit(BookLoadingPage.this, new LimitUtils.OnLimitCallback() {
                            @Override
                            public void limit() {
                                LimitDialog limitDialog = new LimitDialog(BookLoadingPage.this, new LimitUtils.OnLimitCallback() {
                                    @Override
                                    public void limit() {
                                        HomeActivity.exit(BookLoadingPage.this);
                                    }

                                    @Override
                                    public void unlimit() {
                                        // data is effectively final, so both nested callbacks can
                                        // capture it.
                                        MoreLinkHelper.getInstance().readBook(BookLoadingPage.this, orid, sorid, data);
                                        finish();
                                    }
                                });
                                limitDialog.show();
                            }

                            @Override
                            public void unlimit() {
                                MoreLinkHelper.getInstance().readBook(BookLoadingPage.this, orid, sorid, data);
                                finish();
                            }
                        });


                    }
                });


    }

}
