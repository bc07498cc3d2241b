/*
 * Retrofit call that POSTs a prepared request body to a full URL supplied per call, which replaces
 * the base URL.
 */
package com.dorvetra.rxhttp.user.useraction;

import com.dorvetra.rxhttp.bean.ResultBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import rx.Observable;

public interface UserActionApi {
    @POST
    Observable<ResultBean> sendAliLogger(@Url String url,@Body RequestBody tag);
}
