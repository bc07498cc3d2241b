/*
 * Declares a Retrofit GET to mgxbapp/home/native that sends ids as the id query parameter and
 * emits the FlexiableBean response.
 */
package com.bribeno.xingbooktv.moudle.serial.bean;

import com.dorvetra.rxhttp.bean.ResponseBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FlexiableApi {
    @GET("mgxbapp/home/native")
    Observable<ResponseBean<FlexiableBean>> getFlexibleResouce(@Query("id") String ids);
}
