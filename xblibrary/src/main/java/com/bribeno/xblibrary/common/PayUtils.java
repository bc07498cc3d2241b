/*
 * Runs a TV-store purchase for either a membership (payType 1) or a single book (payType 2). A pay
 * call resets shared state and requests an order from the endpoint chosen by
 * XBApplication.CHANNEL. The reply goes through PayHandle, which launches the matching payment UI:
 * the Dangbei activity, the Xiaomi SDK, or a WeChat QR dialog. A Timer then polls an order-status
 * endpoint every second until the server reports the purchase, and PayHandle reports success to
 * the PayCallback. All steps share one singleton's fields, so one purchase is tracked at a time
 * and each new pay call discards the last.
 */
package com.bribeno.xblibrary.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;
import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.activity.FullscreenBaseActivity;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.AliOrderModel;
import com.bribeno.xblibrary.model.Code;
import com.bribeno.xblibrary.model.CodeUrl;
import com.bribeno.xblibrary.model.DBOrder;
import com.bribeno.xblibrary.model.DBOrderModel;
import com.bribeno.xblibrary.model.IsBuy;
import com.bribeno.xblibrary.model.MiOrder;
import com.bribeno.xblibrary.model.MiOrderModel;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.VipUser;
import com.bribeno.xblibrary.view.WxDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PayUtils {
    /**
     * Single shared instance; whichever Context is passed on the first call is the one kept for
     * its lifetime.
     */
    private static PayUtils payUtils;
    private Context context;
    private PayHandle payHandle;
    private PayCallback payCallback;
    /**
     * Polling timer and its task; both are null whenever no status poll is running, which
     * cancalPollcheck relies on.
     */
    private Timer timer;
    private TimerTask timerTask;
    /*
    * 0：初始状态
    * 1:会员购买
    * 2:书籍购买
    * */
    private int payType = 0;
    private WxDialog wxDialog;
    /**
     * Book id of a book purchase, sent by pollCheck as the orid parameter.
     */
    private String orid;
    private String orderId;
    /**
     * Trade number that the WeChat and Dangbei polls query; set from the order reply for WeChat,
     * or from the Dangbei activity result.
     */
    private String out_trade_no;
    /**
     * True while a status request is in flight, so timer ticks that fire before its reply skip
     * sending another request.
     */
    private boolean isLoading = false;
    /**
     * Activity that hosts the payment UI: it starts the Dangbei activity, owns the WeChat dialog
     * and runs the dialog's UI work.
     */
    private FullscreenBaseActivity fullscreenBaseActivity;
    //小米支付
    private ThirdPayProxy thirdPayProxy;
    /**
     * Xiaomi order id, sent by pollCheckXM as custOrderId.
     */
    private String customerOrderId;

    /**
     * Lazily creates the singleton on the first call. For the Xiaomi channel the pay proxy is
     * fetched again with the caller's context on every call, so miPay needs getInstance to have
     * run on that channel.
     */
    public static PayUtils getInstance(Context context) {
        if (payUtils == null) {
            payUtils = new PayUtils(context);
        }
        if ("xiaomi_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
            payUtils.thirdPayProxy = ThirdPayProxy.instance(context);
        }
        return payUtils;
    }

    public PayUtils(Context context) {
        this.context = context;
        // PayHandle uses Handler's no-argument constructor, so its messages are handled on the
        // looper of the thread that builds this object; network and timer callbacks hand their
        // results to the payment UI through it.
        payHandle = new PayHandle(context);
        if ("xiaomi_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
        }
    }

    private void loginOut() {
        Cache.getInstance(context).clearLoginInfo(context);
        if (payCallback != null) {
            payCallback.logout();
        }
    }

    /**
     * Returns to the idle state before each purchase: clears every order id and the busy flag,
     * stops any poll, and drops the previous callback and activity.
     */
    private void init() {
        this.orid = null;
        this.isLoading = false;
        this.payType = 0;
        this.out_trade_no = null;
        this.orderId = null;
        customerOrderId = null;
        cancalPollcheck();
        fullscreenBaseActivity = null;
        payCallback = null;
    }

    /**
     * Starts a membership purchase of the given type. Without a logged-in user it only reports an
     * error through the callback. Otherwise it stores the callback and activity and requests an
     * order from the channel's endpoint; ali_tv_store shares the Dangbei endpoint.
     */
    public void pay(int type, PayCallback payCallback, FullscreenBaseActivity fullscreenBaseActivity) {
        init();
        if (OkHttpClientManager.getInstance(context).user == null) {
            //登录失效了
            if (payCallback != null) {
                payCallback.onError("请先登录，登录后再进行支付");
            }
        } else {
            payType = 1;
            this.fullscreenBaseActivity = fullscreenBaseActivity;
            this.payCallback = payCallback;
            Map<String, Object> param = new HashMap<>();
            param.put("type", type);
            if ("ali_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                getOrderDB(param, "https://api.tvpay.example/zxott/dangbeiPay/order");
            } else if ("dangbei_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                getOrderDB(param, "https://api.tvpay.example/zxott/dangbeiPay/order");
            } else if ("xiaomi_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {//小米电视
                getOrderXM(param, "https://api.tvpay.example/zxott/xiaomiPay/order");
            } else {
                getOrderWX(param, "https://api.tvpay.example/zxott/weixin/unifiedorder");
            }
        }
    }

    /**
     * Starts a book purchase for orid, with the same channel routing as the membership overload
     * but using the book order endpoints. orid is kept because book payments are polled by it
     * rather than by a trade number.
     */
    public void pay(String orid, PayCallback payCallback, FullscreenBaseActivity fullscreenBaseActivity) {
        init();
        if (OkHttpClientManager.getInstance(context).user == null) {
            //登录失效了
            if (payCallback != null) {
                payCallback.onError("请先登录，登录后再进行支付");
            }
        } else {
            payType = 2;
            this.fullscreenBaseActivity = fullscreenBaseActivity;
            this.payCallback = payCallback;
            this.orid = orid;
            Map<String, Object> param = new HashMap<>();
            param.put("orid", orid);
            this.payCallback = payCallback;
            if ("ali_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                getOrderDB(param, "https://api.tvpay.example/zxott/dangbeiPay/book/order");
            } else if ("dangbei_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                getOrderDB(param, "https://api.tvpay.example/zxott/dangbeiPay/book/order");
            } else if ("xiaomi_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {//小米电视
                getOrderXM(param, "https://api.tvpay.example/zxott/xiaomiPay/book/order");
            } else {
                getOrderWX(param, "https://api.tvpay.example/zxott/weixin/book/unifiedorder");
            }
        }
    }

    //支付宝下单
    private void getOrderAli(Map<String, Object> param, String url) {
        // Same reply-to-message mapping as getOrderDB.
        final Message message = new Message();
        OkHttpClientManager.getInstance(context).get(url, null, param, new RpcCallback<AliOrderModel>() {
            @Override
            public void onSuccess(AliOrderModel result) {
                if (result.resultCode == 0) {
                    message.obj = result.result;
                    message.what = 2;
                } else if (result.resultCode == 2) {
                    message.what = 1;
                } else {
                    message.what = 3;
                    message.obj = result.resultMsg;
                }
                payHandle.sendMessage(message);
            }

            @Override
            public void onError(IOException error, String msg) {
                message.obj = msg;
                message.what = 3;
                payHandle.sendMessage(message);
            }
        }, AliOrderModel.class);
    }

    //当贝支付下单
    private void getOrderDB(Map<String, Object> param, String url) {
        // Maps the order reply to a PayHandle message. resultCode 0 becomes GET_ORDER_SUCESS
        // carrying the order, 2 becomes LOGOUT, and any other code or an IO failure becomes
        // GET_ORDER_ERROR carrying the message text. The Message is created once and filled by
        // whichever callback fires.
        final Message message = new Message();
        OkHttpClientManager.getInstance(context).get(url, null, param, new RpcCallback<DBOrderModel>() {
            @Override
            public void onSuccess(DBOrderModel result) {
                if (result.resultCode == 0) {
                    message.obj = result.result;
                    message.what = 2;
                } else if (result.resultCode == 2) {
                    message.what = 1;
                } else {
                    message.what = 3;
                    message.obj = result.resultMsg;
                }
                payHandle.sendMessage(message);
            }

            @Override
            public void onError(IOException error, String msg) {
                message.obj = msg;
                message.what = 3;
                payHandle.sendMessage(message);
            }
        }, DBOrderModel.class);
    }

    //小米支付下单
    private void getOrderXM(Map<String, Object> param, String url) {
        // Same mapping; the handler treats the success payload as the MiOrderModel that miPay
        // receives.
        final Message message = new Message();
        OkHttpClientManager.getInstance(context).get(url, null, param, new RpcCallback<MiOrder>() {
            @Override
            public void onSuccess(MiOrder result) {
                if (result.resultCode == 0) {
                    message.obj = result.result;
                    message.what = 2;
                } else if (result.resultCode == 2) {
                    message.what = 1;
                } else {
                    message.what = 3;
                    message.obj = result.resultMsg;
                }
                payHandle.sendMessage(message);
            }

            @Override
            public void onError(IOException error, String msg) {
                message.obj = msg;
                message.what = 3;
                payHandle.sendMessage(message);
            }
        }, MiOrder.class);
    }

    //微信支付下单
    private void getOrderWX(Map<String, Object> param, String url) {
        // Same mapping; the handler treats the success payload as the CodeUrl shown in the QR
        // dialog.
        final Message message = new Message();
        OkHttpClientManager.getInstance(context).get(url, null, param, new RpcCallback<Code>() {
            @Override
            public void onSuccess(Code result) {
                if (result.resultCode == 0) {
                    message.obj = result.result;
                    message.what = 2;
                } else if (result.resultCode == 2) {
                    message.what = 1;
                } else {
                    message.what = 3;
                    message.obj = result.resultMsg;
                }
                payHandle.sendMessage(message);
            }

            @Override
            public void onError(IOException error, String msg) {
                message.obj = msg;
                message.what = 3;
                payHandle.sendMessage(message);
            }
        }, Code.class);
    }

    /**
     * Launches the Dangbei payment activity with the server's order fields. Pprice arrives in
     * hundredths and is passed in units with two decimals, e.g. 1990 becomes "19.90". The result
     * comes back to the host activity with request code 0x110, which dbCallBack checks.
     */
    private void dbPay(DBOrder order) {
        //进行当贝支付
        String Pprice = String.format("%.2f", Float.valueOf(order.Pprice) / 100);
        Intent intent = new Intent();
        intent.setClass(context, DangBeiPayActivity.class);
        intent.putExtra("PID", order.PID);
        intent.putExtra("Pname", order.Pname);
        intent.putExtra("Pprice", Pprice);
        intent.putExtra("Pdesc", order.Pdesc);
        intent.putExtra("Pchannel", order.Pchannel);
        intent.putExtra("order", order.order);
        intent.putExtra("extra", order.extra);
        // The host activity's result must be handed to dbCallBack, because polling for this
        // channel only starts there.
        fullscreenBaseActivity.startActivityForResult(intent, 0x110);
    }

    /**
     * Handles the Dangbei activity result and ignores other request codes. Payment counts as made
     * only when resultCode is RESULT_OK and the back extra equals 1; the returned Out_trade_no is
     * then polled. Anything else reports a cancellation through GET_ORDER_ERROR. The result Intent
     * is expected to carry extras.
     */
    public void dbCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x110) {
            Bundle bundle = data.getExtras();
            int back = bundle.getInt("back");
            if (resultCode == Activity.RESULT_OK && back == 1) {
                out_trade_no = bundle.getString("Out_trade_no");
                timerToPayCallback();
            } else {
                Message message = new Message();
                message.obj = "用户取消支付";
                message.what = 3;
                payHandle.sendMessage(message);
            }
        }
    }

    /**
     * Shows the WeChat QR dialog and starts polling at once, since payment happens away from the
     * TV and only the status query tells when it is done. Cancelling the dialog reports a
     * cancellation and stops polling.
     */
    private void wxPay(CodeUrl codeUrl) {
        //进行微信支付
        this.out_trade_no = codeUrl.out_trade_no;
        wxDialog = new WxDialog(fullscreenBaseActivity, codeUrl.code_url, codeUrl.price);
        wxDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Message message = new Message();
                message.obj = "用户取消支付";
                message.what = 3;
                payHandle.sendMessage(message);
                cancalPollcheck();
            }
        });
        // Dialog work goes to the activity's UI thread because the handler's thread is not
        // necessarily the UI thread.
        fullscreenBaseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxDialog.show();
            }
        });
        timerToPayCallback();
    }

    /**
     * Starts the Xiaomi SDK payment. Its onSuccess does nothing, so success is detected only by
     * pollCheckXM; that is why the order id is stored and polling starts before the SDK call. An
     * SDK error whose text begins with "cancel" is reported as a user cancellation, any other as
     * "text:code", and polling stops.
     */
    private void miPay(final MiOrderModel miOrderModel) {
        //进行小米支付
        ToastUitl.showToast(context, "正在支付...   ", 2000);
        customerOrderId = miOrderModel.custOrderId;
        timerToPayCallback();
        // XIAOMI_APPID must parse as a long, or parseLong throws NumberFormatException before the
        // SDK is called.
        thirdPayProxy.createOrderAndPay(Long.parseLong(XBApplication.XIAOMI_APPID), miOrderModel.custOrderId,
                miOrderModel.productName, miOrderModel.price,
                miOrderModel.orderDesc, miOrderModel.productName, new com.xiaomi.mitv.osspay.sdk.proxy.PayCallback() {
                    @Override
                    public void onSuccess(PayOrder payOrder) {
                    }

                    @Override
                    public void onError(int i, String s) {
                        Message message = new Message();
                        if(s.startsWith("cancel")){
                            message.obj = "用户取消支付";
                        }else {
                            message.obj = s+":"+i;
                        }
                        message.what = 3;
                        payHandle.sendMessage(message);
                        cancalPollcheck();
                    }
                });
    }

    /**
     * Stops and clears the poll task and timer, skipping any that are already null, so it may be
     * called whether or not a poll is running.
     */
    private void cancalPollcheck() {
        //取消定时器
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
     * Picks the poll for the current purchase. Book purchases (payType 2) always use pollCheck by
     * orid, whatever the channel. Memberships use the channel's order query, with ali_tv_store
     * going to the Dangbei orderqueryNew endpoint. Any earlier timer is stopped first so only one
     * poll runs.
     */
    private void timerToPayCallback() {
        //启用定时器查询支付
        cancalPollcheck();
        if (payType == 2) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    pollCheck();
                }
            };
        } else {
            if (XBApplication.CHANNEL.equalsIgnoreCase("ali_tv_store")) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        pollCheckDB_Ali();
                    }
                };
            } else if (XBApplication.CHANNEL.equalsIgnoreCase("dangbei_tv_store")) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        pollCheckDB();
                    }
                };
            } else if ("xiaomi_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        pollCheckXM();
                    }
                };
            } else {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        pollCheckWx();
                    }
                };
            }
        }
        // The first tick fires after 1 ms and then every 1000 ms on the Timer's own thread.
        // Polling has no limit and runs until cancalPollcheck is reached through a success, a
        // cancellation, cancal() or a new pay call.
        this.timer = new Timer();
        timer.schedule(timerTask, 1, 1000);
    }

    /**
     * Asks isBuy whether the book orid is bought. Only resultCode 0 with buy true ends polling and
     * sends PAY_SUCESS without a payload. Any other answer or an IO error just clears isLoading,
     * so the next tick asks again.
     */
    private void pollCheck() {
        //检测是否购买成功
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("orid", orid);
        OkHttpClientManager.getInstance(context).get("https://api.tvpay.example/zxott/login/isBuy", null, param, new RpcCallback<IsBuy>() {
            @Override
            public void onSuccess(IsBuy result) {
                if (result.resultCode == 0) {
                    if (result.result.buy) {
                        cancalPollcheck();
                        Message message = new Message();
                        message.what = 4;
                        payHandle.sendMessage(message);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onError(IOException error, String msg) {
                isLoading = false;
            }
        }, IsBuy.class);
    }

    /**
     * Shared by all membership polls. It counts as paid once the order query answers resultCode 0
     * with the user, as LoginActivity reads the same query; any other code means not paid yet.
     */
    private RpcCallback<VipUser> rpcCallback = new RpcCallback<VipUser>() {
        @Override
        public void onSuccess(VipUser result) {
            if (result.resultCode == 0) {
                cancalPollcheck();
                Message message = new Message();
                // The payload is the result field, which PayHandle passes to onSucess as the User.
                message.obj = result.result;
                message.what = 4;
                payHandle.sendMessage(message);
            }
            // isLoading is cleared in both callbacks; a request that never called back would make
            // every later tick return early.
            isLoading = false;
        }

        @Override
        public void onError(IOException error, String msg) {
            isLoading = false;
        }
    };

    private void pollCheckAli() {
        //检测是否购买成功
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        OkHttpClientManager.getInstance(context).get("https://api.tvpay.example/zxott/aliplay/orderquery", null, param, rpcCallback, VipUser.class);
    }

    /**
     * Membership poll for ali_tv_store, sending the Dangbei trade number from dbCallBack to the
     * orderqueryNew endpoint.
     */
    private void pollCheckDB_Ali() {
        //检测是否购买成功
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", out_trade_no);
        OkHttpClientManager.getInstance(context).get("https://api.tvpay.example/zxott/dangbeiPay/orderqueryNew", null, param, rpcCallback, VipUser.class);
    }

    /**
     * Membership poll for the Xiaomi channel, keyed by the custOrderId stored in miPay.
     */
    private void pollCheckXM() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("custOrderId", customerOrderId);
        OkHttpClientManager.getInstance(context).get("https://api.tvpay.example/zxott/xiaomiPay/orderquery", null, param, rpcCallback, VipUser.class);
    }

    /**
     * Membership poll for dangbei_tv_store, keyed by the trade number from dbCallBack.
     */
    private void pollCheckDB() {
        //检测是否购买成功
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", out_trade_no);
        OkHttpClientManager.getInstance(context).get("https://api.tvpay.example/zxott//dangbeiPay/orderquery", null, param, rpcCallback, VipUser.class);
    }

    /**
     * Membership poll for the WeChat default, keyed by the trade number from the order reply.
     */
    private void pollCheckWx() {
        //检测是否购买成功
        if (isLoading) {
            return;
        }
        isLoading = true;
        Map<String, Object> param = new HashMap<>();
        param.put("out_trade_no", out_trade_no);
        OkHttpClientManager.getInstance(context).get("https://api.tvpay.example/zxott/weixin/orderquery", null, param, rpcCallback, VipUser.class);
    }

    /**
     * Stops polling only; it leaves the order ids, the callback and any open dialog as they are.
     */
    public void cancal() {
        cancalPollcheck();
    }

    /**
     * Turns the what codes below into actions on this PayUtils instance; order replies, poll
     * results and cancellations reach the caller through here.
     */
    private class PayHandle extends Handler {
        final static int LOGOUT = 1;
        final static int GET_ORDER_SUCESS = 2;
        final static int GET_ORDER_ERROR = 3;
        final static int PAY_SUCESS = 4;
        private WeakReference<Context> ref;

        PayHandle(Context act) {
            this.ref = new WeakReference<Context>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGOUT:
                    loginOut();
                    break;
                case GET_ORDER_SUCESS:
                    // The payload type must match the order call made for this channel in pay: a
                    // DBOrder for both Dangbei-based channels, a MiOrderModel for Xiaomi, and a
                    // CodeUrl otherwise; a mismatch fails the cast.
                    if ("ali_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                        dbPay((DBOrder) msg.obj);
                    } else if ("dangbei_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {
                        dbPay((DBOrder) msg.obj);
                    } else if ("xiaomi_tv_store".equalsIgnoreCase(XBApplication.CHANNEL)) {//小米电视
                        miPay((MiOrderModel) msg.obj);
                    } else {//微信支付
                        wxPay((CodeUrl) msg.obj);
                    }
                    break;
                case GET_ORDER_ERROR:
                    if (payCallback != null) {
                        payCallback.onError((String) msg.obj);
                    }
                    break;
                case PAY_SUCESS:
                    // Closes a still-open WeChat dialog before reporting success.
                    if (wxDialog != null && wxDialog.isShowing()) {
                        fullscreenBaseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                wxDialog.dismiss();
                            }
                        });
                        wxDialog = null;
                    }
                    // Book purchases report success without a user; membership polls carry the
                    // User from the order query.
                    if (payType == 2) {
                        if (payCallback != null) {
                            payCallback.onSucess(null);
                        }
                    } else {
                        if (payCallback != null) {
                            payCallback.onSucess((User) msg.obj);
                        }
                    }
                    break;
            }
        }
    }
}
