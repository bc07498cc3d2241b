/*
 * Envelope for answers that carry only a status; Gson fills both fields by their JSON keys, and
 * the setters allow building one by hand.
 */
package com.dorvetra.rxhttp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Server envelope without a result: {"resultCode","resultMsg"}.
 */
public class ResultBean implements Serializable {

    /**
     * The int stays 0 when the key is missing from the JSON.
     */
    @SerializedName("resultCode")
    private int resultCode;
    @SerializedName("resultMsg")
    private String resultMsg;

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
}
