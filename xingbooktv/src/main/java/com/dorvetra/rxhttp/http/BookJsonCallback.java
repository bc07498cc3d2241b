/*
 * Callback pair that receives a loaded JSON string or an error message.
 */
package com.dorvetra.rxhttp.http;

public interface BookJsonCallback{
    void onJsonLoadComplete(String json);
    void onJsonLoadError(String msg);
}
