/*
 * Reads a book inside a WebView whose page runs a script reader, and connects that reader to the
 * TV remote. onCreate sets up the WebView, exposes this activity to the script as "tv", and loads
 * the page with the book's orid and the session token. After each page load the activity gives the
 * script the names of its @JavascriptInterface methods as callbacks and pushes the current sound
 * and auto-read settings. Those methods are called off the UI thread, so they post their work to
 * it, for example to start the end screen (request 500) or the login/pay screen (request 504).
 * Centre/Enter toggles pause, MENU toggles the settings overlay, and Back exits only on a second
 * press within two seconds.
 */
package com.bribeno.xblibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bribeno.xblibrary.R;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.ToastUitl;
import com.bribeno.xblibrary.http.OkHttpClientManager;
import com.bribeno.xblibrary.model.XBook;
import com.bribeno.xblibrary.receiver.PlayBroadcastReceiver;
import com.bribeno.xblibrary.view.GuideDialog;
import com.bribeno.xblibrary.view.LoadingView;
import com.bribeno.xblibrary.view.XBookSettingView;

public class XBookReadActivity extends FullscreenBaseActivity {
    private WebView mWebView;
    private RelativeLayout mainLayout;
    private RelativeLayout pauseView;
    private XBookSettingView xBookSettingView;
    /**
     * Time of the last Back press that showed the exit toast.
     */
    private long mExitTime;
    private XBook book;
    /**
     * Tracks whether the page is paused, so Centre/Enter knows which way to toggle.
     */
    private boolean isPause = false;
    /**
     * Set when the pay screen is started, so repeated needWXPay calls from the script do not start
     * it again.
     */
    private boolean isPaying = false;
    /**
     * Stops repeated onReadComplete calls from starting more than one end screen; cleared in
     * onActivityResult.
     */
    private boolean isPlayend = false;
    private GuideDialog guideDialog;
    private LoadingView loadingView;
    private PlayBroadcastReceiver playBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.tv_activity_webview);
        mainLayout = (RelativeLayout) findViewById(R.id.tv_main_layout);
        mWebView = (WebView) findViewById(R.id.webview);
        book = (XBook) getIntent().getSerializableExtra("xbook");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Every @JavascriptInterface method below can be called by the page's script through the
        // object named "tv".
        mWebView.addJavascriptInterface(this, "tv");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        //设置下自己的webviewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, so the callbacks and settings are sent again
                // whenever the page reloads or navigates.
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
            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Toggles pause on key down only, then still returns the default result, so the
                // WebView also sees Centre/Enter.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isPause) {
                        resume();
                    } else {
                        pause();
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Returning true keeps the WebView from handling Back, leaving it to the
                    // activity's onKeyDown.
                    return true;
                }
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        // The token stays empty unless the session id is longer than two characters; for example,
        // a sid of "ab" sends an empty token.
        String token = "";
        if (OkHttpClientManager.getInstance(this).user != null && OkHttpClientManager.getInstance(this).user.sid != null
                && OkHttpClientManager.getInstance(this).user.sid.length() > 2)
            token = OkHttpClientManager.getInstance(this).user.sid;
        String url = "http://xb-3sc.reader.example/ott/0.998/index.html?orid=" + book.orid + "&token=" + token + "&model=tv&q=2";
        mWebView.loadUrl(url);
        initXBSetting();
        // The guide is shown only on the first read, and the flag is stored right away.
        if (Cache.getInstance(this).isFirstWatchXbook()) {
            guideDialog = new GuideDialog(this, R.drawable.tv_guide_xbook);
            guideDialog.show();
            Cache.getInstance(this).setFirstWatchXbook();
        }
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
        // The pause overlay is added after the settings view, so it is drawn above it.
        setPauseView();
        // The end screen (request 500) answers by this broadcast, not by its result.
        playBroadcastReceiver = new PlayBroadcastReceiver(new PlayEndHandle());
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(playBroadcastReceiver, new IntentFilter("com.bribeno.xblibrary.PlayBroadcastReceiver"));
    }

    private void initXBSetting() {
        xBookSettingView = new XBookSettingView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_sound_offon) {
                    xBookSettingView.changeSoundState();
                } else if (v.getId() == R.id.tv_read_model) {
                    xBookSettingView.changeReadMode();
                }
                setSetting();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(xBookSettingView, params);
        // Added to the layout and then hidden at once, so MENU can later toggle it.
        xBookSettingView.dismiss();
    }

    @Override
    protected void onPause() {
        if (mWebView != null)
            mWebView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("XBookReadActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        if (mWebView != null)
            mWebView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("XBookReadActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(playBroadcastReceiver);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finish destroys the WebView early and sets it to null, which is why posted tasks and
        // lifecycle methods check for null.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.finish();
    }

    @JavascriptInterface
    public void onReadComplete() {
        // Called on a WebView thread, not the UI thread, so the activity is started through post.
        if (mWebView == null)
            return;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (!isPlayend) {
                    isPlayend = true;
                    Intent intent = new Intent(XBookReadActivity.this, PlayEndActivity.class);
                    intent.putExtra("xbook", book);
                    // The result of request 500 is used only to clear isPlayend in
                    // onActivityResult.
                    startActivityForResult(intent, 500);
                }
            }
        });
    }


    @JavascriptInterface
    public void setReadSetting(final boolean soundOff, final boolean isAuto) {
        if (xBookSettingView != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    xBookSettingView.setSetting(soundOff, isAuto);
                }
            });
        }

    }

    @JavascriptInterface
    public boolean needWXPay() {
        boolean needPay = true;
        // Because && binds tighter than ||, no payment is needed when the user is non-null with a
        // non-zero vipFlag, or when the book's vipFlag is not 1. For example, with a null user,
        // book flag 0 gives false and book flag 1 gives true.
        if (OkHttpClientManager.getInstance(this).user != null && OkHttpClientManager.getInstance(this).user.vipFlag != 0 || book.vipFlag != 1) {
            needPay = false;
        } else if (!isPaying && mWebView != null) {
            isPaying = true;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView == null)
                        return;
                    pause();
                    Intent pIntent = new Intent(XBookReadActivity.this, LoginActivity.class);
                    pIntent.putExtra("isPay", true);
                    startActivityForResult(pIntent, 504);
                }
            });
        }
        return needPay;
    }

    @JavascriptInterface
    public void OnLoadingComplete() {
        if (loadingView != null) {
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainLayout.removeView(loadingView);
                    loadingView = null;
                }
            }, 100);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the guide dialog shows, only Back goes on to normal handling; every other key
        // returns false.
        boolean isCallSuper = true;
        if (guideDialog != null && guideDialog.isShowing()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                isCallSuper = true;
            } else {
                isCallSuper = false;
            }
        } else {
            isCallSuper = true;
        }

        if (!isCallSuper) {
            return false;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (xBookSettingView.isShow) {
                xBookSettingView.dismiss();
            } else {
                xBookSettingView.show();
            }
            isCallSuper = super.onKeyDown(keyCode, event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (xBookSettingView.isShow) {
                xBookSettingView.dismiss();
                return true;
            } else {
                // Example: presses at 10000 ms and 11500 ms exit; presses at 10000 ms and 12500 ms
                // show the toast again and reset the time.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    ToastUitl.showToast(this, "再按一次退出播放", Toast.LENGTH_SHORT);
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        } else {
            isCallSuper = super.onKeyDown(keyCode, event);
        }
        return isCallSuper;
    }

    /**
     * Passes the name onReadComplete to the script; the script call is posted so it runs on the UI
     * thread.
     */
    private void setPlayendCallback() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:dorvetra.api.setPlayend('onReadComplete')");
            }
        });

    }

    /**
     * Asks the script to report its settings back through setReadSetting.
     */
    private void getSetting() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:dorvetra.api.getSettings('setReadSetting')", null);
            }
        });
    }

    private void setPayCallback() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:dorvetra.api.setPayCallback('needWXPay')");
            }
        });
    }

    private void setLoadedCallback() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:dorvetra.api.setLoadedCallback('OnLoadingComplete')");
            }
        });
    }

    private void setSetting() {
        String url = "javascript:dorvetra.api.setSettings";
        // Sends one string argument, for example setSettings('true,false') for sound on and
        // auto-read off.
        url = url + "('" + xBookSettingView.isSound + "," + xBookSettingView.isAutoRead + "')";
        final String finalUrl = url;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl(finalUrl, null);
            }
        });
    }

    private void setPauseView() {
        pauseView = new RelativeLayout(this);
        pauseView.setBackgroundColor(getResources().getColor(R.color.tv_setting_color));
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.tv_play_pause);
        imageView.setFocusable(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.w_365),
                getResources().getDimensionPixelSize(R.dimen.w_254));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        pauseView.addView(imageView, layoutParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.addView(pauseView, params);
        pauseView.setVisibility(View.INVISIBLE);

    }

    /**
     * Sets the flag first, tells the script to pause, then shows the overlay.
     */
    private void pause() {
        isPause = true;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:dorvetra.api.pause()", null);
            }
        });
        pauseView.setVisibility(View.VISIBLE);
    }

    public void resume() {
        isPause = false;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null)
                    mWebView.loadUrl("javascript:dorvetra.api.play()");
            }
        });
        pauseView.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls the script's replay() on the UI thread.
     */
    void replay() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:dorvetra.api.replay()");
            }
        });
    }

    /**
     * If the user now has a non-zero vipFlag, unlocks the page and resumes; otherwise it leaves
     * the reader.
     */
    void payend() {
        if (OkHttpClientManager.getInstance(this).user != null && OkHttpClientManager.getInstance(this).user.vipFlag != 0) {
            setVipState();
            resume();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result clears isPlayend, including from request 504, so the end screen can
        // open again.
        isPlayend = false;
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setVipState() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String token = "";
                // Uses the same sid-longer-than-two rule as onCreate before passing the token to
                // updatePermit.
                if (OkHttpClientManager.getInstance(XBookReadActivity.this).user != null && OkHttpClientManager.getInstance(XBookReadActivity.this).user.sid != null
                        && OkHttpClientManager.getInstance(XBookReadActivity.this).user.sid.length() > 2)
                    token = OkHttpClientManager.getInstance(XBookReadActivity.this).user.sid;
                if (mWebView != null)
                    mWebView.loadUrl("javascript:dorvetra.util.updatePermit('true','" + token + "')");
            }
        });
    }

    void close() {
        finish();
    }

    /**
     * A full-screen loading view that OnLoadingComplete removes once the script reports loading
     * done.
     */
    private void setloadingView() {
        loadingView = new LoadingView(this);
        mainLayout.addView(loadingView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        loadingView.show();
    }

}
