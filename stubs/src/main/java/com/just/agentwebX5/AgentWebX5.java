// Stand-in for the AgentWebX5 library (app's fork): the X5 engine is not here, so it hosts a system
// WebView with JavaScript on, put into the given parent, as AgentWeb does.
package com.just.agentwebX5;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.just.WebViewTypeInterface;

public class AgentWebX5 implements WebViewTypeInterface {
    private final WebView webView;

    public AgentWebX5(Activity activity, ViewGroup parent) {
        this(activity, parent, new ViewGroup.LayoutParams(-1, -1));
    }

    public AgentWebX5(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        parent.addView(webView, layoutParams);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
