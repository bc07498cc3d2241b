/*
 * Holds the status code, message and typed payload of one server reply, each with a plain getter
 * and setter.
 */
package com.dorvetra.rxhttp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server envelope for single results; Gson fills the fields by the SerializedName keys.
 */
public class ResponseBean<T> implements Serializable {

    /**
     * A non-zero value is the error code that a ResultException carries along with resultMsg.
     */
    @SerializedName("resultCode")
    private int resultCode;
    @SerializedName("resultMsg")
    private String resultMsg;
    /**
     * Java serialization of this envelope succeeds only if the result object is also Serializable.
     */
    @SerializedName("result")
    private T result;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
