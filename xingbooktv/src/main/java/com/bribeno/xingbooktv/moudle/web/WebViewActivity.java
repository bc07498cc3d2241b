/*
 * Shows a single web page whose address arrives in the launching intent under EXTRA_VALUE.
 * onCreate binds the layout, reads that address and then builds the web view inside webContent. It
 * injects a BaseJsFunction bridge that the page reaches as the object kx. Reload requests from the
 * base class's event handling come back through needRefershData.
 */
package com.bribeno.xingbooktv.moudle.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvetra.rxhttp.user.useraction.constant.ExtraKeyConstant;
import com.bribeno.xingbooktv.R;
import com.bribeno.xingbooktv.moudle.web.base.BaseJsFunction;
import com.bribeno.xingbooktv.moudle.web.base.BaseWebActivity;
import com.bribeno.xingbooktv.moudle.web.base.WebViewFactory;
import com.bribeno.xingbooktv.moudle.web.base.WebViewHandler;

public class WebViewActivity extends BaseWebActivity {
    @BindView(R.id.webview_content)
    RelativeLayout webContent;

    private String url;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Binding must happen before initWeb, which places the web view inside webContent.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Without the extra, url stays null and is still handed to the factory.
        if (intent.hasExtra(ExtraKeyConstant.EXTRA_VALUE)){
            url = intent.getStringExtra(ExtraKeyConstant.EXTRA_VALUE);
        }

        initWeb();
    }



    @Override
    protected String getUrl(){
        // The address is taken from the intent instead, so this returns null.
        return null;
    }

    protected void initWeb() {
        webViewFactory = WebViewFactory.getInstance();
        webViewFactory.getAgentWeb(this, url, webContent
                , new RelativeLayout.LayoutParams(-1, -1),getWebViewHander());
        jsFunction = new BaseJsFunction(this, webViewFactory);
        webViewFactory.injectJsObject(jsFunction, "kx");
    }


    @Override
    protected WebViewHandler getWebViewHander() {
        // Every page callback is empty, so title, progress and error events have no effect on this
        // screen.
        return new WebViewHandler() {
            @Override
            public void onPageStarted(WebViewFactory view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebViewFactory view, String url) {

            }

            @Override
            public void onReceivedError(WebViewFactory view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onProgressChanged(WebViewFactory view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebViewFactory view, String title) {

            }
        };
    }

    @Override
    public void needRefershData() {
        if (webViewFactory != null) {
            webViewFactory.reload();
        }
    }


}
