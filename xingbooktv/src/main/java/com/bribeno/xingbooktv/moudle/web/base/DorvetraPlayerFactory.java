/*
 * Builds and loads an AgentWeb-based web view, choosing between the X5 engine and the system
 * WebView from the isX5WebView flag set by initWebviewType. Loading is split into two steps that
 * must run in order. initWebView creates the prepared agent, either preX5AgentWeb or preAgentWeb,
 * in the container. getAgentWeb then loads a URL into it and returns the resulting agent. Title
 * changes from either engine are passed to the stored WebViewHandler, with this factory as the
 * view.
 */
package com.bribeno.xingbooktv.moudle.web.base;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

import com.just.WebViewTypeInterface;
import com.just.agentweb.AgentWeb;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.ChromeClientCallbackManager;
import com.just.agentwebX5.DefaultWebClient;
import com.tencent.smtt.sdk.WebView;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.utils.LogUtil;

public class DorvetraPlayerFactory extends WebViewFactory {
    /**
     * Prepared agents from initWebView. Only the one that matches the engine in use is set.
     */
    public AgentWeb.PreAgentWeb preAgentWeb;
    public AgentWebX5.PreAgentWeb preX5AgentWeb;

    /**
     * Returns a new instance on every call, after refreshing the engine choice.
     */
    public static final DorvetraPlayerFactory getInstance() {
        initWebviewType();
        DorvetraPlayerFactory webView = new DorvetraPlayerFactory();
        return webView;
    }




    @Override
    public void initWebView(ViewGroup webContainer, ViewGroup.LayoutParams layoutParams, Activity activity, final WebViewHandler handler) {
        // Both entry points set this flag and re-read the engine type. getAgentWeb picks the same
        // branch as initWebView only while isX5WebView has not changed.
        setDorveTraPlay(true);
        initWebviewType();
        this.activity = activity;
        this.handler = handler;
        if (isX5WebView) {
            //关闭网页调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of page content is switched off on API 19 and later, where the
                // call exists.
                WebView.setWebContentsDebuggingEnabled(false);
                LogUtil.i("cjp  BaseWebView", "setWebContentsDebuggingEnabled : false");

            }
            preX5AgentWeb = AgentWebX5.with(activity)
                    .setAgentWebParent(webContainer, layoutParams)
                    .closeProgressBar()
                    .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            // The handler may be null, in which case title updates are simply
                            // skipped.
                            if (handler != null) {
                                handler.onReceivedTitle(DorvetraPlayerFactory.this, title);
                            }
                        }
                    })
                    .setWebChromeClient(mX5WebChromeClient)
                    .setWebViewClient(mX5WebViewClient)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                    .interceptUnkownScheme()//拦截找不到相关页面的Scheme
                    .setSecutityType(AgentWebX5.SecurityType.strict)//设置js接口的安全策略
                    .createAgentWeb();
            // Keeps the built agent in the inherited field that getAgentWeb returns.
            mAgentWebX5 = preX5AgentWeb.mAgentWebX5;

        } else {
            //关闭网页调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                android.webkit.WebView.setWebContentsDebuggingEnabled(false);
                LogUtil.i("cjp  BaseWebView", "setWebContentsDebuggingEnabled : false");

            }

            // The system branch also sets an error page, parallel downloads and a download
            // notification icon, none of which the X5 branch configures.
            preAgentWeb = AgentWeb.with(activity)
                    .setAgentWebParent(webContainer, layoutParams)
                    .closeProgressBar()
                    .setReceivedTitleCallback(new com.just.agentweb.ChromeClientCallbackManager.ReceivedTitleCallback() {
                        @Override
                        public void onReceivedTitle(android.webkit.WebView view, String title) {
                            if (handler != null) {
                                handler.onReceivedTitle(DorvetraPlayerFactory.this, title);
                            }
                        }
                    })
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .setSecutityType(AgentWeb.SecurityType.strict)
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                    .openParallelDownload()//打开并行下载
                    .setNotifyIcon(R.mipmap.download)//下载图标
                    .setOpenOtherAppWays(com.just.agentweb.DefaultWebClient.OpenOtherAppWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                    .interceptUnkownScheme()//拦截找不到相关页面的Scheme
                    .createAgentWeb();

            mAgentWeb = preAgentWeb.mAgentWeb;
        }
    }

    @Override
    public WebViewTypeInterface getAgentWeb(Activity activity, String url, ViewGroup webContainer, ViewGroup.LayoutParams layoutParams, final WebViewHandler handler) {
        setDorveTraPlay(true);
        initWebviewType();
        this.activity = activity;
        this.handler = handler;

        WebViewTypeInterface webViewType;
        if (isX5WebView) {
            // preX5AgentWeb and preAgentWeb are only assigned in initWebView, so calling this
            // first throws a NullPointerException.
            preX5AgentWeb.ready().go(url);
            webViewType = mAgentWebX5;
        } else {
            preAgentWeb.ready().go(url);
            webViewType = mAgentWeb;
        }
        return webViewType;
    }

}
