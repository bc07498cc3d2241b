package com.dorvetra.rxhttp.http;

/**
 * A server answer with a non-zero resultCode, carrying that code and the server's message.
 */
public class ResultException extends RuntimeException {

    private int errCode;

    public ResultException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
