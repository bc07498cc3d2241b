/*
 * Retrofit interface for the user endpoints. It checks a login token, fetches and updates the
 * profile, logs out and lists VIP entries. Each call returns an RxJava 1 Observable that wraps the
 * reply in ResponseBean or ResponseListBean. The paths are relative to the base URL of the
 * Retrofit instance that creates it.
 */
package com.dorvetra.rxhttp.user.api;

import com.dorvetra.rxhttp.bean.ResponseBean;
import com.dorvetra.rxhttp.bean.ResponseListBean;
import com.dorvetra.rxhttp.user.model.UserInfo;
import com.dorvetra.rxhttp.user.model.Vip;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * register sends the scanned QR string as the token query parameter. updateUser sends its fields
 * as query parameters even though it is a POST.
 */
public interface UserApi {

    //用户登录
    @GET("zxottpad/user/checkUser")
    Observable<ResponseBean<UserInfo>> register(@Query("token") String qrCodeString);

    //获取用户信息
    @GET("zxottpad/user/info")
    Observable<ResponseBean<UserInfo>> getUserInfo();

    //更新用户信息
    @POST("zxottpad/user/update")
    Observable<ResponseBean<String>> updateUser(@Query("childGender") String gender,
                                                @Query("childBirthday") String birthday,
                                                @Query("nickName") String nickName);

    //注销
    @GET("zxottpad/user/logout")
    Observable<ResponseBean<Boolean>> logout();

    //用户vip列表
    @GET("zxottpad/user/getVipList")
    Observable<ResponseListBean<Vip>> getVipList();
}
