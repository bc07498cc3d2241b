/*
 * Reply holder serialized to JSON by MsgEncoder, whose key field is also written into the frame
 * header.
 */
package com.bribeno.xingbooktv.moudle.remote.Model;

public class Response {

    /**
     * Key stays 0 with this constructor.
     */
    public Response(int code,String msg) {
        this.code = code;
        data = msg;
    }
    public Response(int code,String msg,int key) {
        this.code = code;
        data = msg;
        this.key = key;
    }
    //设置编码code
    public int code;
    public String data;
    public int key;
}
