/*
 * Declares the Retrofit calls for paying through the server, one pair per payment channel. An
 * order call takes orderType and goodsId and returns that channel's order bean, and a query call
 * takes an outTradeNo and returns the order's status as a Boolean, each wrapped in ResponseBean.
 * Each method returns a cold RxJava Observable, so the request is sent only when it is subscribed.
 */
package com.dorvetra.api;

import com.dorvetra.bean.DBOrder;
import com.dorvetra.bean.HWOrder;
import com.dorvetra.bean.MiOrder;
import com.dorvetra.bean.WxPayBean;
import com.dorvetra.rxhttp.bean.ResponseBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
 */
public interface PayApi {

    @GET("zxottpad/wechat/unifiedorder")
    Observable<ResponseBean<WxPayBean>> getWxOrder(@Query("orderType") String orderType, @Query("goodsId") String goodsId);

    @GET("zxottpad/wechat/orderquery")
    Observable<ResponseBean<Boolean>> orderQuery(@Query("outTradeNo") String outTradeNo);

    //小米支付下单
    @GET("zxottpad/xiaomiPay/order")
    Observable<ResponseBean<MiOrder>> miOrder(@Query("orderType") String orderType, @Query("goodsId") String goodsId);

    //小米支付查询订单状态
    @GET("zxottpad/xiaomiPay/orderquery")
    Observable<ResponseBean<Boolean>> miQuery(@Query("outTradeNo") String outTradeNo);

    //huanPay 支付下单
    @GET("zxottpad/huanPay/order")
    Observable<ResponseBean<HWOrder>> hwOrder(@Query("orderType") String orderType, @Query("goodsId") String goodsId);

    //huanPay 支付查询订单状态
    @GET("zxottpad/huanPay/orderquery")
    Observable<ResponseBean<Boolean>> hwQuery(@Query("outTradeNo") String outTradeNo);

    //当贝支付下单
    @GET("zxottpad/dangbeiPay/order")
    Observable<ResponseBean<DBOrder>> dbOrder(@Query("orderType") String orderType, @Query("goodsId") String goodsId);

    //当贝支付查询订单状态
    @GET("zxottpad/dangbeiPay/orderquery")
    Observable<ResponseBean<Boolean>> dbQuery(@Query("outTradeNo") String outTradeNo);

    /**
     * A second status query for the same channel as dbQuery, with the same outTradeNo parameter
     * and the same Boolean result.
     */
    @GET("zxottpad/dangbeiPay/orderqueryNew")
    Observable<ResponseBean<Boolean>> dbNewQuery(@Query("outTradeNo") String outTradeNo);
}
