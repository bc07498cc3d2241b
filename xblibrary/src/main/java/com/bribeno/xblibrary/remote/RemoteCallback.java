/*
 * Callback that carries a numeric result code and a message string back to the caller.
 */
package com.bribeno.xblibrary.remote;

public interface RemoteCallback {
    void onRemoteCallback(int code, String msg);
}
