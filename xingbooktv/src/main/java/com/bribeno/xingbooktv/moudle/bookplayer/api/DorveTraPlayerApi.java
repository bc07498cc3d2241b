/*
 * Declares the Retrofit endpoints the book player calls, each returning an RxJava Observable: a
 * resource detail looked up by resId, a player URL that takes no parameters, and a recommendation
 * list keyed by resId and seriesId.
 */
package com.bribeno.xingbooktv.moudle.bookplayer.api;

import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.bribeno.xingbooktv.moudle.bookplayer.bean.PlayerUrlBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface DorveTraPlayerApi {

    @GET("zxottpad/resource/detail")
    Observable<ResponseBean<ResourceDetailBean>> getDetailApi(@Query("resId") String resId);

    @GET("zxottpad/resource/getPlayerUrl")
    Observable<PlayerUrlBean> getDorveTraPlayerUrl();

    /**
     * Retrofit leaves a null query value out of the request, so a null sorid sends only resId.
     */
    @GET("zxottpad/resource/recommend/list")
    Observable<ResponseListBean<ResourceDetailBean>> getResourceCommends(@Query("resId") String resId, @Query("seriesId") String sorid);

}
