/*
 * Shows a payment QR code built from a pay bean and keeps asking the server whether that order is
 * paid, until it is, the user leaves, or the server reports the user as not logged in. onCreate
 * fills in the title and price, then loadCode builds the code bitmap off the main thread. Once the
 * code is shown, pollCheck starts a timer that runs checkOrder every three seconds. The timer,
 * isLoading and paid are state shared between these steps, and each close in this class goes
 * through dismiss, which stops the timer. A success, a not-logged-in error and the back key each
 * report to the optional callback and log a PAY_RESULT event.
 */
package com.dorvetra.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvetra.api.PayApi;
import com.dorvetra.api.XPayCallback;
import com.dorvetra.bean.WxPayBean;
import com.dorvetra.payutils.R;
import com.dorvetra.rxhttp.HttpApplication;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.rxhttp.user.useraction.constant.AliLogTypeConstant;
import com.dorvetra.utils.QCodeHelper;
import com.dorvetra.utils.ToastUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WxPayDialog extends Dialog {
    private WxPayBean wxPayBean;
    private ImageView codeImageView;
    private TextView nameTextView;
    private TextView priceTextView;
    private TextView priceExTextView;
    private TextView noticeTextView;
    private Context context;
    private RelativeLayout payView;
    private RelativeLayout sucessView;
    private TextView nameSucTextView;
    private TextView priceSucTextView;
    private TextView priceSucExTextView;

    private TimerTask timerTask;
    private Timer timer;
    /**
     * Becomes true on the first paid answer and is never reset, so later answers for the same
     * order are ignored.
     */
    private boolean paid;

    private XPayCallback payCallback;
    /**
     * Chooses how success is shown: an in-dialog success view with a delayed close, or a toast and
     * an immediate close.
     */
    boolean isVip;
    /**
     * Logged as currentId in every PAY_RESULT event; the order is queried by the bean's
     * out_trade_no, not by this value.
     */
    private String mOrder;

    /**
     * Only stores the arguments, since views do not exist until onCreate. The callback may be
     * null, and every use checks for that.
     */
    public WxPayDialog(@NonNull Context context, WxPayBean wxPayBean, XPayCallback payCallback, boolean isVip, String order) {
        super(context, R.style.transparentLimitDialog);
        this.wxPayBean = wxPayBean;
        this.context = context;
        this.payCallback = payCallback;
        this.isVip = isVip;
        mOrder = order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wx_pay);
        bind();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.QMUI_Animation_PopUpMenu_Center);  //添加动画
        // An outside touch cancels the dialog, and Dialog routes a cancel through dismiss, so the
        // timer stops. Unlike the back key, no callback or log fires on this path.
        setCanceledOnTouchOutside(true);
        nameTextView.setText(wxPayBean.getTitle());
        nameSucTextView.setText(wxPayBean.getTitle());
        // The price is in cents: 1999 becomes 19.99, is formatted as "19.99" and splits into "19"
        // and "99", shown as 19 and .99. Locale.US keeps the dot separator that the split relies
        // on. If the split does not give two parts, the price views keep their layout text.
        String[] prices = getPriceEx(wxPayBean.getPrice());
        if (prices.length == 2) {
            priceTextView.setText(prices[0]);
            priceExTextView.setText("." + prices[1]);
            priceSucTextView.setText(prices[0]);
            priceSucExTextView.setText("." + prices[1]);
        }
        loadCode();
    }


    private void bind() {
        codeImageView = findViewById(R.id.im_pay_code);
        nameTextView = findViewById(R.id.txt_name);
        priceTextView = findViewById(R.id.txt_price);
        priceExTextView = findViewById(R.id.txt_price_ex);
        noticeTextView = findViewById(R.id.txt_notice);
        payView = findViewById(R.id.rl_pay);
        sucessView = findViewById(R.id.rl_sucess);

        nameSucTextView = findViewById(R.id.txt_name_suc);
        priceSucTextView = findViewById(R.id.txt_price_suc);
        priceSucExTextView = findViewById(R.id.txt_price_ex_suc);


        // A tap reloads the code, for example after a failed load; isLoading makes taps during a
        // running load do nothing.
        codeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCode();
            }
        });
    }


    public void click(View view) {

    }

    @SuppressLint("DefaultLocale")
    private String[] getPriceEx(int price) {
        float v = (float) 1.0 * price / 100;
        String str = String.format(Locale.US, "%.2f", v);
        return str.split("\\.");
    }

    /**
     * 显示 正在加载圈
     */
    @SuppressWarnings("deprecation")
    private void showWebLoading() {
        // Set before any work, so a second loadCode during this load returns at once;
        // dismissWebLoading clears it.
        isLoading = true;
        codeImageView.clearAnimation();
        codeImageView.setImageResource(R.drawable.loading_code_drawable);
        codeImageView.setDrawingCacheEnabled(true);
        // The cast assumes the loading drawable is an AnimationDrawable. dismissWebLoading reads
        // the same drawable back from the view to stop it, so it must run before a new image is
        // set.
        AnimationDrawable drawable = (AnimationDrawable) codeImageView.getDrawable();
        drawable.start();
    }


    /**
     * 隐藏正在加载圈
     */
    @SuppressWarnings("deprecation")
    private void dismissWebLoading(boolean isError) {
        codeImageView.clearAnimation();
        AnimationDrawable drawable = (AnimationDrawable) codeImageView.getDrawable();
        drawable.stop();

        if (isError) {
            codeImageView.setImageResource(R.drawable.load_error);
        }
        isLoading = false;
    }

    private boolean isLoading;

    private void loadCode() {
        if (isLoading) {
            return;
        }
        showWebLoading();
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // Runs on an io thread. In RxJava 1 an exception thrown here is passed to onError,
                // which shows the error image and a toast.
                Bitmap bitmap = QCodeHelper.createQRImage(wxPayBean.getCode_url(), 250, 250);
                subscriber.onNext(bitmap);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {

                    @Override
                    public void onNext(Bitmap loadedImage) {
                        dismissWebLoading(false);
                        codeImageView.setImageBitmap(loadedImage);
                        // Polling only starts once a code is on screen, and a successful reload
                        // restarts it with a fresh timer.
                        pollCheck();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissWebLoading(true);
                        ToastUtils.showToast(getContext(), "二维码加载失败");
                    }
                });


    }


    /**
     * Cancels and forgets both the task and the timer, so calling it twice is harmless; pollCheck,
     * a paid answer and dismiss all call it.
     */
    private void clearTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    private void pollCheck() {
        clearTask();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkOrder();
            }
        };
        timer = new Timer();
        // The first query runs after 1 ms, then one every 3000 ms on the timer's own thread, and
        // checkOrder hands its results to the main thread. A slow query does not hold back the
        // next tick, so answers can overlap.
        timer.schedule(timerTask, 1, 3 * 1000);
    }

    private void checkOrder() {
        RxHttpUtils.getInstance()
                .createApi(PayApi.class)
                .orderQuery(wxPayBean.getOut_trade_no())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<Boolean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(String e) {
                        // Only an error whose text equals the auth permission string closes the
                        // dialog and reports failure. Any other error is ignored, and the next
                        // tick queries again.
                        if (e.equalsIgnoreCase(HttpApplication.getApplication().getString(R.string.auth_permisson_msg))) {//未登录
                            if (payCallback != null) {
                                payCallback.OnPayError(e);
                            }
                            dismiss();
                            UserActionManager.getInstance().putAliLog(new AliLogBean()
                                    .setCurrent(UserActionManager.getRunningActivityName(context))
                                    .setOthers(wxPayBean.getTitle() + ":" + wxPayBean.getOut_trade_no())
                                    .setType(AliLogTypeConstant.PAY_RESULT)
                                    .setCurrentId(mOrder)
                                    .setResultMsg("购买失败:" + e)
                                    .setResultCode("-1"));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean<Boolean> booleanResponseBean) {
                        // A false result means the order is not paid yet. Nothing happens, and the
                        // next tick asks again. The first paid answer stops the poll, and a later
                        // one (a query already on its way) is not reported again.
                        if (booleanResponseBean.getResult() && !paid) {
                            paid = true;
                            clearTask();
                            if (payCallback != null) {
                                payCallback.OnPaySucess(wxPayBean.getOut_trade_no());
                            }
                            if (isVip) {
                                noticeTextView.setText("VIP会员购买成功！");
                                payView.setVisibility(View.INVISIBLE);
                                sucessView.setVisibility(View.VISIBLE);
                                // Waits 2000 ms so the success view stays visible before the
                                // dialog closes; the timer is already stopped.
                                sucessView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                }, 2000);
                            } else {
                                ToastUtils.showToast(getContext(), "支付成功!");
                                dismiss();
                            }

                            // Success is logged with result code "0"; the not-logged-in error and
                            // the back-key cancel use "-1".
                            UserActionManager.getInstance().putAliLog(new AliLogBean()
                                    .setCurrent(UserActionManager.getRunningActivityName(context))
                                    .setOthers(wxPayBean.getTitle() + ":" + wxPayBean.getOut_trade_no())
                                    .setType(AliLogTypeConstant.PAY_RESULT)
                                    .setCurrentId(mOrder)
                                    .setResultMsg("购买成功")
                                    .setResultCode("0"));
                        }
                    }
                });
    }

    @Override
    public void dismiss() {
        // Stops the timer first, so its thread does not keep querying after the dialog is gone,
        // whichever path closed it.
        clearTask();
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key reports a user cancel to the callback, logs it and closes the dialog.
        // Returning true consumes the event, while other keys get default Dialog handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (payCallback != null) {
                payCallback.OnPayError("用户取消支付");
            }
            UserActionManager.getInstance().putAliLog(new AliLogBean()
                    .setCurrent(UserActionManager.getRunningActivityName(context))
                    .setOthers(wxPayBean.getTitle() + ":" + wxPayBean.getOut_trade_no())
                    .setType(AliLogTypeConstant.PAY_RESULT)
                    .setCurrentId(mOrder)
                    .setResultMsg("购买失败:用户取消支付")
                    .setResultCode("-1"));
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
