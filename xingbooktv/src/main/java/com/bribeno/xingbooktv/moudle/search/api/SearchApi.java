/*
 * Declares the Retrofit endpoints used by search: a keyword search with skip and size parameters,
 * plus hot-word and recommendation lists that take no parameters. Each returns an Observable,
 * which issues its GET only when subscribed.
 */
package com.bribeno.xingbooktv.moudle.search.api;

import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.database.table.ResourceDetailBean;
import com.bribeno.xingbooktv.moudle.search.bean.HotWord;
import com.bribeno.xingbooktv.moudle.search.bean.SearchBlockBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description: 搜索api
 */

public interface SearchApi {

    /**
     * skip and size go out as plain string query values, so callers format the numbers themselves.
     */
    @GET("es/pad/pinyin/resources")
    Observable<ResponseBean<SearchBlockBean>> search(@Query("keyword") String word,
                                                  @Query("skip") String skip,
                                                  @Query("size") String size);

    @GET("zxottpad/eedu/hotwords")
    Observable<ResponseListBean<HotWord>> getHotWords();

    @GET("zxottpad/eedu/recommends")
    Observable<ResponseListBean<ResourceDetailBean>> getRecommends();
}
