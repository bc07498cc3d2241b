/*
 * Retrofit declarations of the resource HTTP calls, each returning an RxJava 1 Observable that
 * issues the request when subscribed. Fixed paths resolve against the Retrofit base URL, while
 * @Url methods take the whole address from the caller.
 */
package com.bribeno.xingbooktv.moudle.resource.api;

import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.bean.ResultBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.dorvetra.rxhttp.database.table.ResourceSeriesBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Calls with resId, resType and seriesFlag send the boolean as the query text true or false;
 * getSeriesListByUrl returns the same type as getSeriesListByCurrentRes but from a caller-built
 * URL.
 */
public interface ResourceApi {

    /**
     * start and rows are strings, so the caller formats the paging values.
     */
    @GET
    Observable<ResponseListBean<ResourceDetailBean>> getListApi(@Url String url,@Query("start") String start,@Query("rows")String rows);

    /**
     * The request body, including its content type, is built by the caller.
     */
    @POST("zxottpad/home/bulk")
    Observable<ResponseListBean<ResourceDetailBean>> getSeriesByIds(
            @Body RequestBody requestBody);

    //获取用户收藏列表
    @GET("zxottpad/resource/collect/list")
    Observable<ResponseListBean<ResourceDetailBean>> getCollectList(@Query("resType")String resType);

    //获取列表系列数据，然后再获取所有系列播放列表
    @GET("zxottpad/resource/currentRes/serial/list")
    Observable<ResponseBean<ResourceSeriesBean>> getSeriesListByCurrentRes(@Query("resId")String resId);

    //获取列表系列数据，然后再获取所有系列播放列表
    @GET
    Observable<ResponseBean<ResourceSeriesBean>> getSeriesListByUrl(@Url String url);

    //获取榜单
    @GET("zxottpad/eedu/billboards")
    Observable<ResponseListBean<ResourceSeriesBean>> getBillBoard();

    //获取列表系列播放列表
    @GET("zxottpad/resource/serial/detail")
    Observable<ResponseBean<ResourceSeriesBean>> getSeriesList(@Query("seriesId")String seriesId);

    //取消收藏
    @GET("zxottpad/resource/cancel/collect")
    Observable<ResultBean> cancelCollect(@Query("resId")String resId,@Query("resType")String resType,@Query("seriesFlag")boolean seriesFlag);

    //收藏
    @GET("zxottpad/resource/collect")
    Observable<ResultBean> collect(@Query("resId")String resId,@Query("resType")String resType,@Query("seriesFlag")boolean seriesFlag);


    /**
     * 获取购买记录
     */
    @GET("zxottpad/resource/purchased/list")
    Observable<ResponseListBean<ResourceDetailBean>> getPurchasedList();

}
