// Stand-in for the AgentWeb library (app's fork): a system WebView with JavaScript on, put into the
// given parent.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.WebViewTypeInterface;

public class AgentWeb implements WebViewTypeInterface {
    private final WebView webView;

    public AgentWeb(Activity activity, ViewGroup parent) {
        this(activity, parent, new ViewGroup.LayoutParams(-1, -1));
    }

    public AgentWeb(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        parent.addView(webView, layoutParams);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
