/*
 * Reports a result code and message back after a remote event.
 */
package com.bribeno.xingbooktv.moudle.remote;

public interface RemoteCallback {
    void onRemoteCallback(int code, String msg);
}
