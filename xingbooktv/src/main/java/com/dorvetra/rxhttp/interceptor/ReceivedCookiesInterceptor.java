/*
 * Response-side OkHttp interceptor that saves the server's session cookies into shared preferences
 * so they outlive the process. It first lets the rest of the chain run, then only reads the
 * response headers.
 */
package com.dorvetra.rxhttp.interceptor;

import android.content.Context;

import com.just.AppPrefs;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stores every Set-Cookie header of a response under "dorvetraCookie", joined with '@'. It only
 * does so when one of the headers contains XBSESSIONID.
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    private Context context;
    public static final String TAG = "ReceivedCookiesInterceptor";
    public ReceivedCookiesInterceptor(Context context){
        this.context = context;
    }
    @Override
    public Response intercept(Chain chain) throws IOException{
        Response originalResponse = chain.proceed(chain.request());
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            // A set drops repeated Set-Cookie values, so the saved order is not the header order.
            HashSet<String> cookies = new HashSet<>();
            boolean saveCookie = false;
            for (String header : originalResponse.headers("Set-Cookie")) {
                cookies.add(header);
                if(header.contains("XBSESSIONID"))
                    saveCookie = true;
            }
            if(saveCookie){
                StringBuffer saveCookieStrng = new StringBuffer();
                for (String cookie:cookies){
                    saveCookieStrng.append(cookie).append("@");
                }
                // Removes the trailing '@'; saveCookie being true guarantees at least one cookie
                // was appended, so the buffer is never empty here.
                saveCookieStrng.deleteCharAt(saveCookieStrng.length()-1);
                AppPrefs.putSharedString(context,"dorvetraCookie", saveCookieStrng.toString());
            }
        }
        // The response is passed on unchanged whether or not anything was saved.
        return originalResponse;
    }
}
