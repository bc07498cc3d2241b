/*
 * Reply to a client that MsgEncoder turns into a JSON body, with key also written into the frame
 * header.
 */
package com.bribeno.xblibrary.remote.Model;

public class Response {
    public int code;//返回码
    public String data;//发送数据
    public int key;//用于在netty中标识是哪个用户进行的请求

    /**
     * Leaves key at 0, so the frame header carries 0.
     */
    public Response(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public Response(int code, String data, int key) {
        super();
        this.code = code;
        this.data = data;
        this.key = key;
    }
}
