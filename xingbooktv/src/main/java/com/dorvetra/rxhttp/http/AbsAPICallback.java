/*
 * Base subscriber for Retrofit calls: subclasses implement onNext and onError(String), and
 * onError(Throwable) maps each failure kind to a single message before calling it; onCompleted
 * does nothing.
 */
package com.dorvetra.rxhttp.http;

import com.google.gson.JsonParseException;
import com.dorvetra.payutils.R;
import com.dorvetra.rxhttp.HttpApplication;
import com.dorvetra.rxhttp.NetConstants;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Subscriber for API calls: turns any error into a readable text for onError(String). "Not logged
 * in" (result code 201 or HTTP 401) is handed on as exactly R.string.auth_permisson_msg, which the
 * pay polls compare against.
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        String message;
        if (e instanceof ResultException) {
            ResultException ex = (ResultException) e;
            // A result code equal to NetConstants.HTTP_NO_LOGIN gives the auth text in place of
            // the server's message.
            if (ex.getErrCode() == NetConstants.HTTP_NO_LOGIN) {
                message = authMessage();
            } else {
                // Without a server message the code is shown instead, e.g. code 500 gives
                // "请求失败(500)".
                message = ex.getMessage() == null ? "请求失败(" + ex.getErrCode() + ")" : ex.getMessage();
            }
        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // Other HTTP statuses keep their code, e.g. 404 gives "网络错误(404)".
            message = code == 401 ? authMessage() : "网络错误(" + code + ")";
        } else if (e instanceof ConnectException || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException) {
            message = "网络连接失败,请稍后再试";
        } else if (e instanceof JsonParseException) {
            message = "数据解析错误";
        } else {
            // Unknown errors fall back to toString when they have no message.
            message = e.getMessage() == null ? e.toString() : e.getMessage();
        }
        onError(message);
    }

    private static String authMessage() {
        return HttpApplication.getMainContext().getString(R.string.auth_permisson_msg);
    }

    protected abstract void onError(String message);
}
