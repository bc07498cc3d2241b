/*
 * Sends GET and POST requests through one shared OkHttpClient and hands the results to an
 * RpcCallback. getInstance creates the single instance on first use and loads the cached user.
 * Each request gets its common headers from SetHeaders, plus a GET query string from setUrlParams
 * or a POST form body from SetRequestBody. Calls are enqueued, so callbacks run on OkHttp's
 * background threads. A 200 body is parsed with GSON into the requested class and passed to
 * onSuccess; transport errors, other status codes and parse failures go to onError with a message.
 */
package com.bribeno.xblibrary.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bribeno.xblibrary.XBApplication;
import com.bribeno.xblibrary.cache.Cache;
import com.bribeno.xblibrary.common.Constant;
import com.bribeno.xblibrary.common.DeviceUitil;
import com.bribeno.xblibrary.model.BaseModel;
import com.bribeno.xblibrary.model.User;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {


    private static final byte[] LOCKER = new byte[0];
    /**
     * Shared Gson that parses every response body; dates in the JSON are expected in
     * year-month-day form.
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
    private OkHttpClient mOkHttpClient;
    @SuppressLint("StaticFieldLeak")
    private static OkHttpClientManager okHttpClientManager;

    private Context context;
    /**
     * Device id sent in the udid header. It is fetched from DeviceUitil in the constructor, and
     * again in SetHeaders if it is still null.
     */
    private String udid;

    /**
     * SetHeaders reads this on every request, so replacing the user changes the sid header of
     * later calls without rebuilding the client.
     */
    public User user;

    /**
     * Double-checked locking on LOCKER: only the first caller's context builds the instance and
     * loads the user from Cache, and later contexts are ignored.
     */
    public static OkHttpClientManager getInstance(Context context) {
        if (okHttpClientManager == null) {
            synchronized (LOCKER) {
                if (okHttpClientManager == null) {
                    okHttpClientManager = new OkHttpClientManager(context);
                    okHttpClientManager.user = Cache.getInstance(context).getUser();
                }
            }
        }

        return okHttpClientManager;
    }

    /**
     * 用get传送数据，获取网络数据
     *
     * @param rpcCallback 接口回调函数
     */
    public <T extends BaseModel> void get(final String reqUrl, Map<String, String> header, Map<String, Object> param,
                                          final RpcCallback rpcCallback, final Class<T> cls) {

        Request.Builder RequestBuilder = new Request.Builder();
        // setUrlParams runs twice, here and for the log line, and both calls give the same text
        // for an unchanged map.
        RequestBuilder.url(reqUrl + setUrlParams(param));
        RequestBuilder.headers(SetHeaders(header));
        Request request = RequestBuilder.build();
        Call call = mOkHttpClient.newCall(request);
        Log.i(Constant.LOGTAG, reqUrl + setUrlParams(param));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(Constant.LOGTAG, e.getMessage() + "");
                rpcCallback.onError(e, "网络异常，请检查网络后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to the error branch.
                if (response.code() == 200) {
                    String string = response.body().string();
                    Log.i(Constant.LOGTAG, string);
                    try {
                        // A RuntimeException thrown by Gson or by the callback itself is reported
                        // as a server error with a null exception.
                        rpcCallback.onSuccess(GSON.fromJson(string, cls));
                    } catch (RuntimeException e) {
                        rpcCallback.onError(null, "服务器异常");
                        e.printStackTrace();
                    }
                } else {
                    // Closing releases the unread body, and the status code stays readable for the
                    // switch below.
                    response.close();
                    Log.e(Constant.LOGTAG, response.code() + "");
                    switch (response.code()) {
                        case 400:
                        case 404:
                            rpcCallback.onError(null, "服务器异常");
                            break;
                        case 500:
                            rpcCallback.onError(null, "程序异常");
                            break;
                        case 503:
                            rpcCallback.onError(null, "服务器超时");
                            break;
                        default:
                            rpcCallback.onError(null, "网络异常");
                    }
                }
            }
        });
    }

    /**
     * 用post传送数据，获取网络数据
     *
     * @param rpcCallback 接口回调函数
     */
    public <T extends BaseModel> void post(String reqUrl, Map<String, String> header, Map<String, String> param,
                                           final RpcCallback rpcCallback, final Class<T> cls) {
        Request.Builder RequestBuilder = new Request.Builder();
        // Both header calls replace the whole header set, so the unconditional call below decides
        // what is sent. SetHeaders accepts a null map and still adds ver, udid and sid.
        if (header != null) RequestBuilder.headers(SetHeaders(header));
        RequestBuilder.method("POST", SetRequestBody(param));
        RequestBuilder.url(reqUrl);
        RequestBuilder.headers(SetHeaders(header));
        Request request = RequestBuilder.build();
        Log.i(Constant.LOGTAG, reqUrl);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(Constant.LOGTAG, e.getMessage() + "");
                rpcCallback.onError(e, "网络异常，请检查网络后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String string = response.body().string();
                    Log.i(Constant.LOGTAG, string);
                    try {
                        rpcCallback.onSuccess(GSON.fromJson(string, cls));
                    } catch (RuntimeException e) {
                        rpcCallback.onError(null, "服务器异常");
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    switch (response.code()) {
                        case 400:
                        case 404:
                            rpcCallback.onError(null, "服务器异常");
                            break;
                        case 500:
                            rpcCallback.onError(null, "程序异常");
                            break;
                        case 503:
                            rpcCallback.onError(null, "服务器超时");
                            break;
                        // Unlike get, an unlisted status code here gets the same message as a 500.
                        default:
                            rpcCallback.onError(null, "程序异常");
                    }
                }
            }
        });
    }

    /**
     * 实例化OkHttpClientManager对象
     */
    private OkHttpClientManager(Context context) {
        this.context = context;
        // udid is always null in a fresh instance, so the device id is read once when the instance
        // is built.
        if (udid == null) {
            DeviceUitil deviceUitil = new DeviceUitil(context);
            udid = deviceUitil.getUDID();
        }
        OkHttpClient.Builder ClientBuilder = new OkHttpClient.Builder();
        ClientBuilder.readTimeout(30, TimeUnit.SECONDS);//读取超时
        ClientBuilder.connectTimeout(10, TimeUnit.SECONDS);//连接超时
        ClientBuilder.writeTimeout(60, TimeUnit.SECONDS);//写入超时
        mOkHttpClient = ClientBuilder.build();
    }


    /**
     * set request headers
     *
     * @param headersParams header参数
     */
    private Headers SetHeaders(Map<String, String> headersParams) {
        // Every request carries ver, udid and sid first, with sid empty when there is no user or
        // no sid. Caller headers are then appended with add, so a caller key that repeats one of
        // these sends two values instead of replacing it.
        Headers headers = null;
        Headers.Builder headersbuilder = new Headers.Builder();
        headersbuilder.add("ver", XBApplication.version);

        if (udid == null) {
            DeviceUitil deviceUitil = new DeviceUitil(context);
            udid = deviceUitil.getUDID();
        }
        headersbuilder.add("udid", udid);

        if (user != null && user.sid != null) {
            headersbuilder.add("sid", user.sid);
        } else {
            headersbuilder.add("sid", "");
        }

        if (headersParams != null) {
            Iterator<String> iterator = headersParams.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                headersbuilder.add(key, headersParams.get(key));
            }
        }
        headers = headersbuilder.build();

        return headers;
    }

    /**
     * post请求,设置 RequestBody
     *
     * @param BodyParams 参数
     */
    private FormBody SetRequestBody(Map<String, String> BodyParams) {
        // A null map gives an empty form body, so the POST still has a body.
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        if (BodyParams != null) {
            Iterator<String> iterator = BodyParams.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next();
                formEncodingBuilder.add(key, BodyParams.get(key));
            }
        }
        return formEncodingBuilder.build();
    }


    /**
     * get请求,整理url,设置 url参数
     *
     * @param mapParams url参数
     */
    private String setUrlParams(Map<String, Object> mapParams) {
        // Joins key=value pairs with & after a leading ?, in the map's iteration order, using each
        // value's string form as given. For {page=1, size=20} it yields ?page=1&size=20. A null
        // map gives an empty string, and an empty map gives a lone ?.
        String strParams = "";
        if (null != mapParams) {
            Iterator<String> iterator = mapParams.keySet().iterator();
            String key = "";
            strParams = "?";
            while (iterator.hasNext()) {
                key = iterator.next();
                strParams = strParams + key + "=" + mapParams.get(key) + "&";
            }
            if (strParams.endsWith("&")) {
                strParams = strParams.substring(0, strParams.length() - 1);
            }
        }
        return strParams;
    }

}
