/*
 * Base for web screens. It owns the web view factory, the JS bridge and an RxBus subscription, and
 * forwards lifecycle and key events to the web view. Subclasses create webViewFactory and
 * jsFunction and supply needRefershData. When a purchase or login event arrives, a pending page
 * callback stored on jsFunction is called and cleared. If none is pending, the page is refreshed
 * instead.
 */
package com.bribeno.xingbooktv.moudle.web.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.bribeno.xingbooktv.base.BaseActivity;
import com.bribeno.xingbooktv.moudle.rxbus.RxBus;
import com.bribeno.xingbooktv.moudle.rxbus.RxEven;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class BaseWebActivity extends BaseActivity {

    protected BaseJsFunction jsFunction;
    public WebViewFactory webViewFactory;
    protected Subscription rxSubscription;

    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is made in onCreate and delivered on the main thread, so
        // needRefershData and JS calls run on the UI thread. onDestroy unsubscribes it.
        rxSubscription = RxBus.getInstance().toObserverable(RxEven.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxEven>() {
                    @Override
                    public void call(RxEven rxEven) {
                        // Events 540002 and 540003 are handled alike. These checks need jsFunction
                        // to be set whenever webViewFactory is.
                        if ((rxEven.getEven() == 540002 || rxEven.getEven() == 540003)&&webViewFactory != null) {
                            if (jsFunction.mBuyCallback != null && !jsFunction.mBuyCallback.isEmpty()) {
                                webViewFactory.callJsFunction(jsFunction.mBuyCallback, "1");
                                jsFunction.mBuyCallback = null;
                            } else {
                                needRefershData();
                            }
                        } else if (rxEven.getEven() == RxEven.EVEN_LOGIN_SUC&&webViewFactory != null) {
                            if (jsFunction.loginCallback != null && !jsFunction.loginCallback.isEmpty()) {
                                webViewFactory.callJsFunction(jsFunction.loginCallback, "true");
                                jsFunction.loginCallback = null;
                            } else {
                                needRefershData();
                            }

                        } else if (rxEven.getEven() == RxEven.EVEN_GET_USERINFO_SUC) {
                            // A user info update only triggers a refresh when its message ends
                            // with "profile".
                            if (rxEven.getMessage()!= null&&rxEven.getMessage().endsWith("profile")){
                                needRefershData();
                            }
                        }
                    }
                });
    }

    /**
     * Subclasses may return null here, as WebViewActivity does.
     */
    protected abstract String getUrl();

    protected abstract WebViewHandler getWebViewHander();


    protected abstract void needRefershData();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The web view sees the key first. Only if it does not consume the key does the default
        // activity handling run.
        return this.webViewFactory != null && this.webViewFactory.handleKeyEvent(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    private void showDialog() {
        // Built once on first use and reused. Both buttons dismiss it, and the confirm button also
        // finishes the activity.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this)
                    .setMessage("您确定要关闭该页面吗?")
                    .setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog!=null){
                                mAlertDialog.dismiss();
                            }

                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog!=null){
                                mAlertDialog.dismiss();
                            }
                            finish();
                        }
                    }).create();
        }

        mAlertDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the web view as soon as the activity finishes, before onDestroy runs.
        if (webViewFactory != null) {
            webViewFactory.onDestory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webViewFactory != null) {
            webViewFactory.onPause();
            // Tells the page it is hidden by calling its XBWebListener function with
            // viewDisappear. onResume sends viewAppear.
            webViewFactory.callJsFunction("XBWebListener", "viewDisappear");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewFactory != null) {
            webViewFactory.onResume();
            webViewFactory.callJsFunction("XBWebListener", "viewAppear");
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        if (webViewFactory != null) {
            webViewFactory.onDestory();
        }
        super.onDestroy();
    }


}
