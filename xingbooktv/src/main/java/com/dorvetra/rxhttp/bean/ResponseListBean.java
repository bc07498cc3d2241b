/*
 * Generic envelope for list responses, mapped by Gson from the JSON keys resultCode, resultMsg and
 * result into a code, a message and a List of T.
 */
package com.dorvetra.rxhttp.bean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseListBean<T> implements Serializable{

    @SerializedName("resultCode")
    private int resultCode;
    @SerializedName("resultMsg")
    private String resultMsg;
    /**
     * Java erases T at runtime, so Gson can only build real T objects when it is given the full
     * parameterized type of the response.
     */
    @SerializedName("result")
    private List<T> result;

    public void setResult(List<T> result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }



    public List<T> getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }


    private class ResultBean {

        String serialTitle;
        List<T> content;

    }


    /**
     * Reads the code and then the message from a Parcel, in that order; the result list is not
     * read and stays null.
     */
    protected ResponseListBean(Parcel in) {
        resultCode = in.readInt();
        resultMsg = in.readString();
    }


}
