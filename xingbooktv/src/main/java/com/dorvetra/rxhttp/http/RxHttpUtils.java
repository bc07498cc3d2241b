/*
 * Builds one shared Retrofit on an OkHttp client and hands out API interfaces from it. Every
 * request first passes AddCookiesInterceptor, which attaches the saved cookies, and then
 * ReceivedCookiesInterceptor.
 */
package com.dorvetra.rxhttp.http;

import android.content.Context;

import com.just.AppPrefs;
import com.dorvetra.rxhttp.Evni;
import com.dorvetra.rxhttp.HttpApplication;
import com.dorvetra.rxhttp.interceptor.ReceivedCookiesInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on Evni.SERVER_URL_PREFIX. Responses are parsed whole by Gson, so
 * callers see every resultCode in onNext. The session cookies that ReceivedCookiesInterceptor
 * stores under "dorvetraCookie" are sent back with every request.
 */
public class RxHttpUtils {

    private static RxHttpUtils instance;
    private final Retrofit retrofit;

    private RxHttpUtils() {
        final Context context = HttpApplication.getMainContext();
        // A connect or read taking longer than 15 seconds fails with SocketTimeoutException, which
        // AbsAPICallback turns into its connection-failure text; the interceptors run in the order
        // they are added.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new AddCookiesInterceptor(context))
                .addInterceptor(new ReceivedCookiesInterceptor(context))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(Evni.SERVER_URL_PREFIX)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so concurrent first calls build a single client.
     */
    public synchronized static RxHttpUtils getInstance() {
        if (instance == null) {
            instance = new RxHttpUtils();
        }
        return instance;
    }

    /**
     * Each call returns a proxy for the interface, and all of them share this client and its
     * cookie handling.
     */
    public <T> T createApi(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * Sends the stored Set-Cookie values back as one Cookie header, keeping only each name=value.
     */
    private static class AddCookiesInterceptor implements Interceptor {
        private final Context context;

        AddCookiesInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            String saved = AppPrefs.getSharedString(context, "dorvetraCookie");
            // With no saved cookies, the request goes out unchanged.
            if (saved != null && !saved.isEmpty()) {
                StringBuilder cookie = new StringBuilder();
                // Stored values are joined with "@"; e.g. "a=1; Path=/@b=2; HttpOnly" becomes the
                // header "a=1; b=2".
                for (String setCookie : saved.split("@")) {
                    if (cookie.length() > 0) cookie.append("; ");
                    cookie.append(setCookie.split(";")[0].trim());
                }
                // header() replaces any Cookie header the request already had rather than adding a
                // second one.
                builder.header("Cookie", cookie.toString());
            }
            return chain.proceed(builder.build());
        }
    }
}
