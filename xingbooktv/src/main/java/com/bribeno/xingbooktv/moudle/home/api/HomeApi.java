/*
 * Declares the Retrofit endpoints for the home screen, returned as RxJava Observables: a
 * fixed-path fetch filtered by type, and a paged list fetch against a URL the caller supplies.
 */
package com.bribeno.xingbooktv.moudle.home.api;

import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface HomeApi {
    @GET("zxottpad/home/bottom")
    Observable<ResponseBean<String>> getHomeData(@Query("type") String type);

    @GET
    Observable<ResponseListBean<ResourceDetailBean>> getListApi(@Url String url, @Query("page") String page, @Query("rows") String rows);
}
