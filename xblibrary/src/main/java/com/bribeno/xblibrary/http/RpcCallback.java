/*
 * Receives a request's outcome: the parsed model, or an exception (null unless the transport
 * failed) and a message.
 */
package com.bribeno.xblibrary.http;

import com.bribeno.xblibrary.model.BaseModel;

import java.io.IOException;

public interface RpcCallback<T extends BaseModel> {

    void onSuccess(T data);

    void onError(IOException e, String msg);
}
