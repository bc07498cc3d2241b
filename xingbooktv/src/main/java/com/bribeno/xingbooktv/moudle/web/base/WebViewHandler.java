/*
 * Callbacks for page load events, each passing the WebViewFactory that raised it.
 * DorvetraPlayerFactory forwards title changes to onReceivedTitle.
 */
package com.bribeno.xingbooktv.moudle.web.base;

import android.graphics.Bitmap;

public interface WebViewHandler {
    void onPageStarted(WebViewFactory view, String url, Bitmap favicon);

    void onPageFinished(WebViewFactory view, String url);

    void onReceivedError(WebViewFactory view, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebViewFactory view, int newProgress);

    void onReceivedTitle(WebViewFactory view, String title);
}
