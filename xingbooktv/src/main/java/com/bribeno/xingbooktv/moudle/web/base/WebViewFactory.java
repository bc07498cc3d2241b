package com.bribeno.xingbooktv.moudle.web.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.just.WebViewTypeInterface;
import com.just.agentweb.AgentWeb;
import com.just.agentwebX5.AgentWebX5;

import org.json.JSONObject;

/**
 * Hosts one web page for an activity: puts an AgentWeb (or AgentWebX5) into the container, loads
 * the URL, and reports page events to the WebViewHandler. All calls do nothing before the page is
 * set up or after onDestory.
 */
public class WebViewFactory {
    /**
     * Whether the X5 engine hosts the pages. It is not on these TV boxes, so the system WebView
     * does.
     */
    public static boolean isX5WebView = false;

    public Activity activity;
    public WebViewHandler handler;
    public AgentWeb mAgentWeb;
    public AgentWebX5 mAgentWebX5;
    private WebViewTypeInterface webViewType;

    public WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (handler != null) handler.onPageStarted(WebViewFactory.this, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (handler != null) handler.onPageFinished(WebViewFactory.this, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (handler != null) handler.onReceivedError(WebViewFactory.this, errorCode, description, failingUrl);
        }
    };

    public WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (handler != null) handler.onProgressChanged(WebViewFactory.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (handler != null) handler.onReceivedTitle(WebViewFactory.this, title);
        }
    };

    public static WebViewFactory getInstance() {
        initWebviewType();
        return new WebViewFactory();
    }

    public static void initWebviewType() {
        isX5WebView = false;
    }

    /**
     * Puts a web host filling layoutParams into webContainer; no page is loaded yet.
     */
    public void initWebView(ViewGroup webContainer, ViewGroup.LayoutParams layoutParams, Activity activity, WebViewHandler handler) {
        this.activity = activity;
        this.handler = handler;
        if (isX5WebView) {
            mAgentWebX5 = new AgentWebX5(activity, webContainer, layoutParams);
            webViewType = mAgentWebX5;
        } else {
            mAgentWeb = new AgentWeb(activity, webContainer, layoutParams);
            webViewType = mAgentWeb;
        }
        webViewType.getWebView().setWebViewClient(mWebViewClient);
        webViewType.getWebView().setWebChromeClient(mWebChromeClient);
    }

    /**
     * Sets up the web host if it is not there yet and loads url in it.
     */
    public WebViewTypeInterface getAgentWeb(Activity activity, String url, ViewGroup webContainer, ViewGroup.LayoutParams layoutParams, WebViewHandler handler) {
        if (webViewType == null) {
            initWebView(webContainer, layoutParams, activity, handler);
        }
        webViewType.loadUrl(url);
        return webViewType;
    }

    /**
     * Makes object's @JavascriptInterface methods callable from the page as window.name.
     */
    public void injectJsObject(Object object, String name) {
        if (webViewType != null) webViewType.addJavascriptInterface(name, object);
    }

    /**
     * Calls the page function with one string argument, e.g. cb("1").
     */
    public void callJsFunction(String function, String param) {
        if (webViewType != null) webViewType.callJs(function + "(" + JSONObject.quote(param) + ")");
    }

    public void reload() {
        if (webViewType != null) webViewType.reload();
    }

    /**
     * True when the page used the key (Back with page history).
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return webViewType != null && webViewType.handleKeyEvent(keyCode, event);
    }

    public void onPause() {
        if (webViewType != null) webViewType.onPause();
    }

    public void onResume() {
        if (webViewType != null) webViewType.onResume();
    }

    /**
     * Removes and destroys the web view. The screen calls it from both finish and onDestroy, so a
     * second call does nothing.
     */
    public void onDestory() {
        if (webViewType != null) {
            webViewType.onDestroy();
            webViewType = null;
        }
    }
}
