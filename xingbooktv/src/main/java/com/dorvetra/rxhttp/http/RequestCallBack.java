/*
 * Callback for a request: start, each data item as Object, or an error.
 */
package com.dorvetra.rxhttp.http;

public interface RequestCallBack {
    void next(Object data);
    void error(String msg);
    void start();
}
