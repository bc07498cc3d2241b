// Stand-in for the app's fork of the AgentWeb libraries: the one face of a web host, whether it is
// AgentWeb (system WebView) or AgentWebX5, handing everything on to its android.webkit.WebView.
package com.just;

import android.view.KeyEvent;
import android.webkit.WebView;

public interface WebViewTypeInterface {

    WebView getWebView();

    default void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    default void reload() {
        getWebView().reload();
    }

    /** Back goes back in the page history while there is one; true when the key was used. */
    default boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }

    default void onPause() {
        getWebView().onPause();
    }

    default void onResume() {
        getWebView().onResume();
    }

    default void onDestroy() {
        WebView webView = getWebView();
        if (webView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    default void addJavascriptInterface(String name, Object object) {
        getWebView().addJavascriptInterface(object, name);
    }

    /** Runs a script in the page, e.g. "cb('1')". */
    default void callJs(String js) {
        getWebView().evaluateJavascript(js, null);
    }
}
