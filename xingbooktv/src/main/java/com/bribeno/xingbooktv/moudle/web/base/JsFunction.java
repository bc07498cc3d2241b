/*
 * Lists the calls a page can make into the app through the injected bridge. BaseJsFunction
 * implements every one, and some hand results back by calling a page function named in their
 * callback argument.
 */
package com.bribeno.xingbooktv.moudle.web.base;

/**
 * Title: JsFunction
 * Description: 可以注入webview的方法
 */

public interface JsFunction {
    /**
     * 调用端打开链接
     *
     * @param url 链接
     */
    public void openUrlByClient(String url);

    /**
     * 调用端分享
     */
    public void shareByClient(String params);


    /**
     * 刷新页面
     */
    public void refresh();

    /**
     * 获取所需要的请求头
     */
    public String getHeadParams();

    /**
     * 兑换VIP
     */
    public void exchageVipSuc();

    /**
     * 兑吧登录
     */
    public void duibaLogin();

    /**
     * 获取用户信息
     */
    public void getUserInfo(String callback);

    /**
     * 调起登录
     */
    public void login(String params);

    /**
     * 检查用户登录状态
     */
    public boolean checkLoginState();


    /**
     * 购买会员或者资源
     */
    public void pay(String resourceInfo, String callback);

    /**
     * 调起app内选取图片
     */
    public void chooseImage(String callback);

    /**
     * 让webview背景透明
     */
    public void setWebViewTransParent();

    /**
     * Takes a JSON string. BaseJsFunction throws UnsupportedOperationException for it, leaving
     * support to subclasses.
     */
    public void setScreen(String json);

    /**
     * 弹出确认框
     */
    public void confirm(String message);
}
