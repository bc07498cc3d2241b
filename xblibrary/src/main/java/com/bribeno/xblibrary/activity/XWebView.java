/*
 * An Android activity plays one book as a web page in a full-screen WebView and answers the page's
 * calls through the JavaScript bridge named "tv". The page URL is book.url plus origin, session
 * token and tv-model parameters. After every page load it tells the page's dorvetra.api which "tv"
 * methods to call back and pushes the sound and auto-read settings. Remote centre/enter keys
 * toggle pause and play through the shared isPause flag, and back closes the activity. The page's
 * pay callback opens PayActivity or BuyActivity, guarded by isPaying. payend re-reads the cached
 * user, checks the purchase with the server when needed, then unlocks the page and resumes play.
 */
package com.bribeno.xblibrary.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.Manager;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.http.RpcCallback;
import com.bribeno.xblibrary.model.IsBuy;
import com.bribeno.xblibrary.model.User;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.receiver.PlayBroadcastReceiver;
import com.bribeno.xblibrary.view.LoadingDialog;
import com.bribeno.xblibrary.view.PauseDialog;
import com.bribeno.xblibrary.view.XBSettingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class XWebView extends FullscreenBaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private RelativeLayout mainLayout;
    private XBook book;
    private String orgin;
    private LoadingDialog loadingDialog;
    private XBSettingDialog xbSettingDialog;
    private PauseDialog pauseDialog;
    /**
     * Set true by needWXPay so repeated pay callbacks from the page are ignored until payend
     * clears it.
     */
    private boolean isPaying = false;//支付参数
    /**
     * Decides whether the next centre/enter key press resumes or pauses playback.
     */
    private boolean isPause = false;//暂停参数
    /**
     * Starts as the user passed in the intent; payend replaces it with the cached user, and
     * needWXPay reads its sid and vipFlag.
     */
    private User user;
    private PlayBroadcastReceiver playBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_activity_webview);
        mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
        mWebView = (WebView) findViewById(R.id.webview);
        // book must be present because setupWebView reads book.url straight away.
        book = (XBook) getIntent().getSerializableExtra("xbook");
        user = (User) getIntent().getSerializableExtra("user");
        orgin = getIntent().getStringExtra("orgin");
        // setupWebView runs before xbSettingDialog exists, but the dialog is read only in
        // onPageFinished, which arrives later through the UI thread's message loop.
        setupWebView();
        // This activity is the dialog's click listener, so onClick pushes the changed settings to
        // the page.
        xbSettingDialog = new XBSettingDialog(this, this, false);
        pauseDialog = new PauseDialog(this);
        // Whatever closes the pause dialog (a key, the dialog itself, or code), the page is told
        // to play again.
        pauseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resume();
            }
        });
        // The end screen (request 500) answers by this broadcast, not by its result.
        playBroadcastReceiver = new PlayBroadcastReceiver(new PlayEndHandle());
        // Broadcasts must use exactly this action string to reach the receiver; the registration
        // is undone in onDestroy.
        registerReceiver(playBroadcastReceiver, new IntentFilter("com.bribeno.xblibrary.PlayBroadcastReceiver"));
    }

    @Override
    protected void onDestroy() {
        // Unregistering here, before super, keeps the activity from leaking the receiver
        // registered in onCreate.
        unregisterReceiver(playBroadcastReceiver);
        super.onDestroy();
    }


    private void setupWebView() {
        // JavaScript must be on, both for the javascript: URLs this class loads and for the page
        // to call the "tv" bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        // The page sees this activity as window.tv; only methods marked @JavascriptInterface are
        // callable from it.
        mWebView.addJavascriptInterface(this, "tv");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        String cacheDirPath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's JavaScript state is rebuilt on every load, so the callbacks and
                // settings are registered again each time. Each call posts a runnable, so the
                // scripts run in this order.
                setLoadedCallback();
                setSetting();
                setPlayendCallback();
                setPayCallback();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press toggles once instead of again on key
                // up.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isPause) {
                        resume();
                    } else {
                        pause();
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    XWebView.this.finish();
                }
                // The default WebViewClient returns false, so the key still reaches the page after
                // being handled here.
                return super.shouldOverrideKeyEvent(view, event);
            }
        };
        mWebView.setWebViewClient(client);
        String token = "";
        // A session id of two characters or fewer counts as no session, and the token parameter
        // stays empty.
        if (OkHttpClientManager.getInstance(this).user != null && OkHttpClientManager.getInstance(this).user.sid != null && OkHttpClientManager.getInstance(this).user.sid.length() > 2) {
            token = OkHttpClientManager.getInstance(this).user.sid;
        }
        // book.url must already hold a query string, since every parameter starts with '&'.
        // Example: "…?id=7", orgin "home", sid "abcd" gives
        // "…?id=7&q=2&orgin=home&token=abcd&model=tv&q=2".
        String url = book.url + "&q=2&orgin=" + orgin + "&token=" + token + "&model=tv"+"&q=2";
        mWebView.loadUrl(url);
    }

    /**
     * 设置播放完成回调
     */
    private void setPlayendCallback() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Passes the page the name of the bridge method to call when playback ends, so the
                // page later calls tv.onReadComplete.
                mWebView.loadUrl("javascript:dorvetra.api.setPlayend('onReadComplete')");
            }
        });
    }

    private void getSetting() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:dorvetra.api.getSettings('setReadSetting')", null);
            }
        });
    }

    /**
     * 设置支付回调
     */
    private void setPayCallback() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The page calls tv.needWXPay when content needs payment.
                mWebView.loadUrl("javascript:dorvetra.api.setPayCallback('needWXPay')");
            }
        });
    }

    /**
     * 设置书籍加载完成回调
     */
    private void setLoadedCallback() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The page calls tv.OnLoadingComplete when the book has loaded.
                mWebView.loadUrl("javascript:dorvetra.api.setLoadedCallback('OnLoadingComplete')");
            }
        });
    }


    /**
     * 设置播放设置
     */
    private void setSetting() {
        String url = "javascript:dorvetra.api.setSettings";
        // Both flags travel as one comma-joined string. Example: isSound true and isAutoRead false
        // give "javascript:dorvetra.api.setSettings('true,false')".
        url += "('" + xbSettingDialog.isSound + "," + xbSettingDialog.isAutoRead + "')";
        final String finalUrl = url;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(finalUrl, null);
            }
        });
    }

    /**
     * 书籍加载完成回调
     */
    @JavascriptInterface
    public void OnLoadingComplete() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDestory();
            loadingDialog = null;
        }
    }


    /**
     * 播放完成回调：打开播放结束页
     */
    @JavascriptInterface
    public void onReadComplete() {
        // Bridge methods run on a WebView background thread, so starting the end-screen activity
        // is posted to the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(XWebView.this, PlayEndActivity.class);
                intent.putExtra("xbook", book);
                startActivityForResult(intent, 500);
            }
        });
    }

    /**
     * 同步设置
     */
    @JavascriptInterface
    public void setReadSetting(boolean soundOff, boolean isAuto) {
        if (xbSettingDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private void pause() {
        // Shows the pause dialog, then pauses the page; pauseNoView pauses without a dialog so a
        // purchase screen opened from needWXPay is not covered.
        pauseDialog.show();
        pauseNoView();
    }

    private void pauseNoView() {
        isPause = true;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:dorvetra.api.pause()", null);
            }
        });
    }

    public void resume() {
        // The flag changes at once, before the posted play script runs, so the next key press
        // already sees the playing state.
        isPause = false;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:dorvetra.api.play()");
            }
        });
        // Dismissing fires the dismiss listener set in onCreate, which calls resume once more.
        if (pauseDialog.isShowing()) {
            pauseDialog.dismiss();
        }
    }

    void replay() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Replay runs through the page's own replay function, posted to the UI thread like
                // the other scripts.
                mWebView.loadUrl("javascript:dorvetra.api.replay()");
            }
        });
    }

    void payend() {
        // The cached user is read again because the purchase or login screen may have changed it
        // since needWXPay ran.
        user = Cache.getInstance(XWebView.this).getUser();
        if (user != null && user.sid != null) {
            // Only a VIP user (vipFlag 1) on a book without txyy is unlocked without asking the
            // server.
            if (book.txyy || user.vipFlag != 1) {// 需向服务端确认购买状态
                ToastUitl.showToast(XWebView.this, "正在同步用户信息...", 3000);
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("orid", book.orid);
                // The isBuy query carries only the book's orid, and the reply is parsed into
                // IsBuy.
                OkHttpClientManager.getInstance(XWebView.this).get("http://api.example/zxott/login/isBuy", null, param, new RpcCallback<IsBuy>() {
                    @Override
                    public void onSuccess(final IsBuy result) {
                        // runOnUiThread makes the dialog and WebView work run on the UI thread,
                        // whatever thread delivers the reply.
                        XWebView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any resultCode other than 0 closes the activity.
                                if (result.resultCode == 0) {
                                    // The server's txyy value is stored so later needWXPay calls
                                    // decide with it.
                                    book.txyy = result.result.txyy;
                                    if (result.result.buy) {
                                        isPaying = false;
                                        setVipState();
                                        if (pauseDialog != null && pauseDialog.isShowing()) {
                                            pauseDialog.dismiss();
                                        }
                                        // The bought flag is written to the database on a separate
                                        // thread so disk work stays off the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Manager.getInstance(XWebView.this).getDatabaseHelper().updateBuy(true, book.orid);
                                            }
                                        }).start();
                                        resume();
                                    } else {
                                        // The book is still not bought: the purchase screen opens
                                        // again and isPaying stays true, so needWXPay keeps
                                        // ignoring pay callbacks until a later payend clears it.
                                        Intent intent = new Intent(XWebView.this, BuyActivity.class);
                                        intent.putExtra("book", book);
                                        startActivity(intent);
                                    }
                                } else {
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(IOException e, String msg) {
                        // A network failure closes the activity.
                        XWebView.this.finish();
                    }
                }, IsBuy.class);


            } else {
                // VIP user on a book without txyy: unlock and resume at once, with no server call.
                setVipState();
                if (pauseDialog != null && pauseDialog.isShowing()) {
                    pauseDialog.dismiss();
                }
                resume();
                isPaying = false;
            }
        } else {
            // With no cached session there is nothing to unlock, so the activity closes.
            finish();
            isPaying = false;
        }
    }


    private void setVipState() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String token = "";
                if (OkHttpClientManager.getInstance(XWebView.this).user != null && OkHttpClientManager.getInstance(XWebView.this).user.sid != null && OkHttpClientManager.getInstance(XWebView.this).user.sid.length() > 2) {
                    token = OkHttpClientManager.getInstance(XWebView.this).user.sid;
                }
                // Unlocks the page and gives it the session token, under the same
                // more-than-two-characters rule used for the start URL.
                mWebView.loadUrl("javascript:dorvetra.util.updatePermit('true','" + token + "')");
            }
        });
    }

    @JavascriptInterface
    public void needWXPay() {
        // VIP user on a book without txyy: PayActivity opens with request 504 on every call,
        // without the isPaying guard.
        if (!book.txyy && user != null && user.vipFlag == 1) {
            Intent intent = new Intent(XWebView.this, PayActivity.class);
            startActivityForResult(intent, 504);
        } else {
            // Only the first pay callback is handled until payend clears isPaying; playback is
            // paused without showing the pause dialog.
            if (!isPaying) {
                isPaying = true;
                pauseNoView();
                // A user with a session goes to BuyActivity; without one, PayActivity opens with
                // isPay set and request 504.
                if (user != null && user.sid != null) {
                    Intent intent = new Intent(XWebView.this, BuyActivity.class);
                    intent.putExtra("book", book);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(XWebView.this, PayActivity.class);
                    intent.putExtra("isPay", true);
                    startActivityForResult(intent, 504);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click in the settings dialog sends all current settings to the page again.
        setSetting();
    }
}
