/*
 * Starts a paid purchase, either a single order or a VIP plan, through the store channel chosen by
 * init(), and reports the outcome through an XPayCallback. pay() shows a loading dialog, logs a
 * GoToBuy event and asks the server for an order specific to that channel. The "dangbei_tv_store",
 * "ali_tv_store", "xiaomi_tv_store" and "huanwang_tv_store" channels hand the order to a store
 * payment screen. Every other channel shows a WxPayDialog instead. For the first three store
 * screens, success is found by polling the server every three seconds on a Timer that the pollers
 * share. The host Activity must forward onActivityResult to callback() and can stop polling with
 * cancalPollcheck(), and every outcome is also logged as a PayResult event.
 */
package com.dorvetra.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.dorvetra.bean.DBOrder;
import com.dorvetra.bean.HWOrder;
import com.dorvetra.bean.MiOrder;
import com.dorvetra.bean.WxPayBean;
import com.dorvetra.commend.Constant;
import com.dorvetra.payutils.R;
import com.dorvetra.rxhttp.Evni;
import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.http.AbsAPICallback;
import com.dorvetra.rxhttp.http.RxHttpUtils;
import com.dorvetra.rxhttp.user.useraction.UserActionManager;
import com.dorvetra.rxhttp.user.useraction.bean.AliLogBean;
import com.dorvetra.ui.HWangPayActivity;
import com.dorvetra.ui.LoadingDialog;
import com.dorvetra.ui.WxPayDialog;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付接口类
 */

public class XPay {
    /**
     * Shown while the server order is requested. Every order callback dismisses it and sets it to
     * null, so pay() has to rebuild it for the next purchase on the same instance.
     */
    private LoadingDialog loadingDialog;
    private Activity activity;
    private XPayCallback payCallback;
    /**
     * Trade number read from the DangBeiPayActivity result bundle in callback(). The timer task in
     * dbPollCheck() reads it on each tick.
     */
    private String outTradeNo;

    /**
     * The three pollers share these two fields. Each poller cancels the previous timer first, so
     * at most one polling loop is scheduled per instance.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Order id of the current Xiaomi or HWangPayActivity payment. miPay() and hwPay() set it, and
     * the timer tasks read it for miQuery() and hwQuery().
     */
    private String customerOrderId;
    private ThirdPayProxy thirdPayProxy;

    @SuppressWarnings("all")
    private XPay(Activity context){
        this.activity=context;
        // On a new instance the dialog field is still null, so this branch always runs. As a
        // result, thirdPayProxy, which miPay() uses, is set for every instance.
        if(loadingDialog==null||!loadingDialog.isShowing()) {
            LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context)
                   .setMessage("加载中...")
                    .setCancelable(true)
                    .setCancelOutside(true);
            loadingDialog = loadBuilder.create();
            thirdPayProxy = ThirdPayProxy.instance(context);
        }
    }

    /**
     * Must run before pay(), because order() switches on Constant.channel and a String switch on
     * null throws NullPointerException.
     */
    public static void init(String channelX) {
        Constant.channel = channelX;
    }

    /**
     * Each call builds a separate XPay with its own dialog, timer and callback. callback() and
     * cancalPollcheck() must therefore be called on the same instance that ran pay().
     */
    public static XPay getPayApiInstance(Activity context) {
        return new XPay(context);
    }
    /**
     * isVip picks the server order type, "vip" when true and "seri" otherwise. The callback is
     * stored before any request so that every later branch can report to it.
     */
    public void pay(String order, boolean isVip, XPayCallback payCallback) {
        this.payCallback = payCallback;
        // A previous purchase on this instance leaves the dialog null after dismissing it, so it
        // is created again here.
        if(loadingDialog==null) {//为空就创建
            LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(activity)
                    .setMessage("加载中...")
                    .setCancelable(true)
                    .setCancelOutside(true);
            loadingDialog = loadBuilder.create();
        }
        loadingDialog.show();
        String type;
        if (isVip) type = "vip";
        else type = "seri";
        // The log id joins the order and the flag, so order "123" bought as VIP is logged as
        // "123:true".
        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setType("GoToBuy").setCurrentId(order + ":" + isVip));
        // Kept as the currentId of every later PayResult log, and passed on to WxPayDialog.
        mOrder = order;
        order(type, order);
    }

    private String mOrder;

    /**
     * Maps the channel to one order endpoint and one payment path. "dangbei_tv_store" and
     * "ali_tv_store" share the DangBeiPayActivity path, and any unmatched channel falls back to
     * the WxPayDialog path.
     */
    private void order(String orderType, String order) {
        Log.e("XTvDorveTra",":"+Constant.channel);
        switch (Constant.channel) {
            case "dangbei_tv_store":
            case "ali_tv_store":
                dbOrder(orderType, order);
                break;
            case "xiaomi_tv_store":
                miOrder(orderType, order);
                break;
            case "huanwang_tv_store":
                hwOrder(orderType, order);
                break;
            default:
                wxOrder(orderType, order);
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void dbOrder(String orderType, String order) {
        // The request runs on an io thread and its callbacks run on the main thread, where the
        // dialog and the Activity launch must be handled. A response that carries a result moves
        // on to dbPay(). A failed request or an empty response ends the purchase with OnPayError
        // and a "-1" log.
        RxHttpUtils.getInstance().createApi(PayApi.class).dbOrder(orderType, order)
                .subscribeOn(Schedulers.io())  //被观察者在什么线程中执行我请求操作的
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //消费者在什么线程中执行我“消费”这个操作的
                .subscribe(new AbsAPICallback<ResponseBean<DBOrder>>() {
                    @Override
                    protected void onError(String message) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        payCallback.OnPayError(message);
                        UserActionManager.getInstance().putAliLog(new AliLogBean()
                                .setCurrent(UserActionManager.getRunningActivityName(activity))
                                .setOthers(message)
                                .setType("PayResult")
                                .setCurrentId(mOrder)
                                .setResultMsg("当贝购买下单失败:" + message)
                                .setResultCode("-1"));
                    }

                    @Override
                    public void onNext(ResponseBean<DBOrder> dbOrderResponseBean) {
                        //加载完成，收起弹窗
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (dbOrderResponseBean != null && dbOrderResponseBean.getResult() != null) {
                            dbPay(dbOrderResponseBean.getResult());
                        } else {
                            payCallback.OnPayError("下单失败");
                            UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("当贝下单失败").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));
                        }
                    }
                });
    }


    private String goodsName = "";

    private void dbPay(DBOrder order) {
        goodsName = order.getPname();
        // The server price is divided by 100 and printed with two decimals, so 1990 becomes
        // "19.90".
        String Pprice = String.format("%.2f", (Float.valueOf(order.getPprice())) / 100);
        Intent intent = new Intent();
        intent.setClass((activity), DangBeiPayActivity.class);
        intent.putExtra("PID", order.getPID());
        intent.putExtra("Pname", order.getPname());
        intent.putExtra("Pprice", Pprice);
        intent.putExtra("Pdesc", order.getPdesc());
        // Pchannel is chosen from Evni.channel, not Constant.channel. A "dangbei_tv_store" value
        // in any letter case sends "DB_znds_pay", and any other value sends "DBAL".
        if (Evni.channel.equalsIgnoreCase("dangbei_tv_store"))
            intent.putExtra("Pchannel", "DB_znds_pay");
        else intent.putExtra("Pchannel", "DBAL");
        intent.putExtra("order", order.getOrder());
        intent.putExtra("extra", order.getExtra());
        // Request code 10 is how callback() recognises the DangBeiPayActivity result.
        activity.startActivityForResult(intent, 10);
    }

    @SuppressLint("CheckResult")
    private void miOrder(String orderType, String order) {
        // Same flow as dbOrder(), but a result goes to miPay() and the failure logs name this
        // channel.
        RxHttpUtils.getInstance().createApi(PayApi.class).miOrder(orderType, order)
                .subscribeOn(Schedulers.io())  //被观察者在什么线程中执行我请求操作的
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //消费者在什么线程中执行我“消费”这个操作的
                .subscribe(new AbsAPICallback<ResponseBean<MiOrder>>() {
                    @Override
                    protected void onError(String message) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        payCallback.OnPayError(message);
                        UserActionManager.getInstance().putAliLog(new AliLogBean()
                                .setCurrent(UserActionManager.getRunningActivityName(activity))
                                .setOthers(message)
                                .setType("PayResult")
                                .setCurrentId(mOrder)
                                .setResultMsg("小米购买下单失败:" + message)
                                .setResultCode("-1"));
                    }

                    @Override
                    public void onNext(ResponseBean<MiOrder> dbOrderResponseBean) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (dbOrderResponseBean != null && dbOrderResponseBean.getResult() != null) {
                            miPay(dbOrderResponseBean.getResult());
                        } else {
                            payCallback.OnPayError("下单失败");
                            UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("小米下单失败").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));
                        }
                    }
                });
    }

    /**
     * Polling starts before createOrderAndPay(), so the server is queried while the ThirdPayProxy
     * payment screen is open. Success is detected only by miQuery(), because onSuccess is empty.
     */
    private void miPay(MiOrder order) {
        goodsName = order.getProductName();
        Toast.makeText(activity, "正在支付...", Toast.LENGTH_LONG).show();
        customerOrderId = order.getCustOrderId();
        miPollCheck();
        // Xiaomi app id
        thirdPayProxy.createOrderAndPay(Long.parseLong("0000000000000000000"), customerOrderId, order.getProductName(),
                order.getPrice(), order.getOrderDesc(), order.getProductName(),
                new PayCallback() {
                    @Override
                    public void onSuccess(PayOrder payOrder) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        cancalPollcheck();
                        payCallback.OnPayError(message);
                        UserActionManager.getInstance().putAliLog(new AliLogBean()
                                .setCurrent(UserActionManager.getRunningActivityName(activity))
                                .setOthers(goodsName + ":" + customerOrderId)
                                .setType("PayResult")
                                .setCurrentId(mOrder)
                                .setResultMsg("购买失败:" + message)
                                .setResultCode("-1"));
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void hwOrder(String orderType, String order) {
        // Same flow as dbOrder(), but a result goes to hwPay() and the failure logs name this
        // channel.
        RxHttpUtils.getInstance().createApi(PayApi.class).hwOrder(orderType, order)
                .subscribeOn(Schedulers.io())  //被观察者在什么线程中执行我请求操作的
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //消费者在什么线程中执行我“消费”这个操作的
                .subscribe(new AbsAPICallback<ResponseBean<HWOrder>>() {
                    @Override
                    protected void onError(String message) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        payCallback.OnPayError(message);
                        UserActionManager.getInstance().putAliLog(new AliLogBean()
                                .setCurrent(UserActionManager.getRunningActivityName(activity))
                                .setOthers(message)
                                .setType("PayResult")
                                .setCurrentId(mOrder)
                                .setResultMsg("幻网购买下单失败:" + message)
                                .setResultCode("-1"));
                    }

                    @Override
                    public void onNext(ResponseBean<HWOrder> dbOrderResponseBean) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (dbOrderResponseBean != null && dbOrderResponseBean.getResult() != null) {
                            hwPay(dbOrderResponseBean.getResult());
                        } else {
                            payCallback.OnPayError("下单失败");
                            UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("幻网购买下单失败").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));
                        }
                    }
                });
    }

    /**
     * customerOrderId is stored before the launch so that hwPollCheck() can query it once
     * callback() receives request code 11.
     */
    private void hwPay(HWOrder order) {
        customerOrderId = order.getAppSerialNo();
        goodsName = order.getProductName();
        Intent intent = new Intent(activity, HWangPayActivity.class);
        intent.putExtra("appPayKey", order.getAppPayKey());
        intent.putExtra("appSerialNo", customerOrderId);
        intent.putExtra("orderType", order.getOrderType());
        intent.putExtra("signType", order.getSignType());
        intent.putExtra("productCount", order.getProductCount());
        intent.putExtra("productName", order.getProductName());
        intent.putExtra("productPrice", order.getProductPrice());
        intent.putExtra("validateType", order.getValidateType());
        activity.startActivityForResult(intent, 11);
    }

    @SuppressLint("CheckResult")
    private void wxOrder(String payType, String value) {
        // Fallback path for channels not matched in order(). Whether the purchase is VIP is
        // rebuilt from payType by comparing it with "vip".
        RxHttpUtils.getInstance().createApi(PayApi.class).getWxOrder(payType, value)
                .subscribeOn(Schedulers.io())  //被观察者在什么线程中执行我请求操作的
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())  //消费者在什么线程中执行我“消费”这个操作的
                .subscribe(new AbsAPICallback<ResponseBean<WxPayBean>>() {
                    @Override
                    protected void onError(String message) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        payCallback.OnPayError(message);
                        UserActionManager.getInstance().putAliLog(new AliLogBean()
                                .setCurrent(UserActionManager.getRunningActivityName(activity))
                                .setOthers(message)
                                .setType("PayResult")
                                .setCurrentId(mOrder)
                                .setResultMsg("微信购买下单失败:" + message)
                                .setResultCode("-1"));
                    }

                    @Override
                    public void onNext(ResponseBean<WxPayBean> wxPayBeanResponseBean) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (wxPayBeanResponseBean.getResult() != null) {
                            wxPay(wxPayBeanResponseBean.getResult(),payType.equalsIgnoreCase("vip"));
                        } else {
                            if(payCallback!=null) payCallback.OnPayError("微信下单失败");
                            UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("微信下单失败").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));
                        }
                    }
                });
    }

    private void wxPay(WxPayBean bean,boolean isVip) {
        // The dialog receives payCallback and mOrder. This path starts no poll here, and
        // cancelling the dialog is the only outcome handled in this method.
        WxPayDialog wxPayDialog = new WxPayDialog(activity,bean, payCallback,isVip,mOrder);//创建微信支付弹窗
        //点击取消结束支付
        wxPayDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The null check covers a callback that was never set, as it is in the other query
                // callbacks.
                if(payCallback!=null) payCallback.OnPayError("用户取消支付");
                UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("用户取消支付").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));
            }
        });
        wxPayDialog.show();
    }

    /**
     * First query after 200 ms, then every 3000 ms. Each tick only subscribes a request from the
     * Timer thread, and the response is handled on the main thread. Ticks keep running until
     * dbQuery() sees success or the auth error, or until cancalPollcheck() is called.
     */
    private void dbPollCheck() {
        cancalPollcheck();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // outTradeNo is read on every tick, so it must be set before this poller starts,
                // as callback() does.
                dbQuery(outTradeNo);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 200, 3000);
    }

    private void miPollCheck() {
        // Same schedule as dbPollCheck(), querying the customerOrderId set by miPay().
        cancalPollcheck();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                miQuery(customerOrderId);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 200, 3000);
    }
    private void hwPollCheck() {
        // Same schedule as dbPollCheck(), querying the customerOrderId set by hwPay().
        cancalPollcheck();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                hwQuery(customerOrderId);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 200, 3000);
    }

    /**
     * onError acts only when the message equals R.string.auth_permisson_msg. In that case it
     * reports the error, stops polling and logs a failure. Any other error is ignored, and the
     * next tick tries again.
     */
    @SuppressLint("CheckResult")
    private void dbQuery(final String orderId) {
        Observable<ResponseBean<Boolean>> beanObservable = RxHttpUtils.getInstance().createApi(PayApi.class).dbQuery(orderId);
        beanObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<Boolean>>() {
                    @Override
                    protected void onError(String message) {
                        if (message.equalsIgnoreCase(activity.getString(R.string.auth_permisson_msg))) {
                            if (payCallback != null) {
                                payCallback.OnPayError(message);
                            }
                            cancalPollcheck();
                            UserActionManager.getInstance().putAliLog(new AliLogBean()
                                    .setCurrent(UserActionManager.getRunningActivityName(activity))
                                    .setOthers(goodsName + ":" +orderId)
                                    .setType("PayResult")
                                    .setCurrentId(mOrder)
                                    .setResultMsg("购买失败:" + message)
                                    .setResultCode("-1"));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean<Boolean> booleanResponseBean) {
                        // true reports OnPaySucess with the polled id, stops the timer, shows a
                        // toast and logs result code "0". false does nothing, and the next tick
                        // asks again.
                        if (booleanResponseBean.getResult()) {
                            if (payCallback != null) payCallback.OnPaySucess(orderId);
                            cancalPollcheck();//取消轮询
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                            UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers(goodsName + ":" +orderId).setType("PayResult").setCurrentId(mOrder).setResultMsg("购买成功").setResultCode("0"));
                        }
                    }
                });
    }

    /**
     * Same handling as dbQuery(), except that the success log carries goodsName without the order
     * id.
     */
    @SuppressLint("CheckResult")
    private void miQuery(String orderId) {
        RxHttpUtils.getInstance().createApi(PayApi.class).miQuery(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<Boolean>>() {
                    @Override
                    protected void onError(String message) {
                        if (message.equalsIgnoreCase(activity.getString(R.string.auth_permisson_msg))) {
                            if (payCallback != null) {
                                payCallback.OnPayError(message);
                            }
                            cancalPollcheck();
                            UserActionManager.getInstance().putAliLog(new AliLogBean()
                                    .setCurrent(UserActionManager.getRunningActivityName(activity))
                                    .setOthers(goodsName + ":" +orderId)
                                    .setType("PayResult")
                                    .setCurrentId(mOrder)
                                    .setResultMsg("购买失败:" + message)
                                    .setResultCode("-1"));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean<Boolean> booleanResponseBean) {
                        if (booleanResponseBean.getResult()) {
                            if (payCallback != null) payCallback.OnPaySucess(orderId);
                            cancalPollcheck();//取消轮询
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                            UserActionManager.getInstance().putAliLog(new AliLogBean()
                                    .setCurrent(UserActionManager.getRunningActivityName(activity))
                                    .setOthers(goodsName).setType("PayResult")
                                    .setCurrentId(mOrder).setResultMsg("购买成功")
                                    .setResultCode("0"));
                        }
                    }
                });
    }

    /**
     * Same handling as miQuery(), with the same success log.
     */
    @SuppressLint("CheckResult")
    private void hwQuery(String orderId) {
        RxHttpUtils.getInstance().createApi(PayApi.class).hwQuery(orderId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsAPICallback<ResponseBean<Boolean>>() {
                    @Override
                    protected void onError(String message) {
                        if (message.equalsIgnoreCase(activity.getString(R.string.auth_permisson_msg))) {
                            if (payCallback != null) {
                                payCallback.OnPayError(message);
                            }
                            cancalPollcheck();
                            UserActionManager.getInstance().putAliLog(new AliLogBean()
                                    .setCurrent(UserActionManager.getRunningActivityName(activity))
                                    .setOthers(goodsName + ":" +orderId)
                                    .setType("PayResult")
                                    .setCurrentId(mOrder)
                                    .setResultMsg("购买失败:" + message)
                                    .setResultCode("-1"));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean<Boolean> booleanResponseBean) {
                        if (booleanResponseBean.getResult()) {
                            if (payCallback != null) payCallback.OnPaySucess(orderId);
                            cancalPollcheck();//取消轮询
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                            UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers(goodsName).setType("PayResult").setCurrentId(mOrder).setResultMsg("购买成功").setResultCode("0"));
                        }
                    }
                });
    }

    /**
     * Cancels the task and the timer and clears both fields, so a second call finds nothing to
     * cancel. Requests already subscribed are not unsubscribed and can still deliver their
     * callbacks.
     */
    public void cancalPollcheck() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Must be called from the host Activity's onActivityResult. Code 10 is the DangBeiPayActivity
     * result, and null data for it does nothing. Code 11 starts polling for HWangPayActivity
     * whatever its result code. Any other request code is ignored.
     */
    public void callback(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A result intent without extras counts as a user cancellation.
                if (bundle == null) {
                    payCallback.OnPayError("用户取消支付");
                    cancalPollcheck();
                    UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("用户取消支付").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));

                } else {
                    int back = bundle.getInt("back");
                    // -1 is Activity.RESULT_OK, and the bundle must also hold back == 1. For
                    // example, RESULT_OK with back 0 is reported as "用户取消支付".
                    if (resultCode == -1 && back == 1) {
                        outTradeNo = bundle.getString("Out_trade_no");
                        dbPollCheck();
                    } else {
                        payCallback.OnPayError("用户取消支付");
                        cancalPollcheck();
                        UserActionManager.getInstance().putAliLog(new AliLogBean().setCurrent(UserActionManager.getRunningActivityName(activity)).setOthers("用户取消支付").setType("PayResult").setCurrentId(mOrder).setResultMsg("购买失败").setResultCode("-1"));

                    }
                }
            }

        } else if (requestCode == 11) {
            hwPollCheck();
        }
    }
}
