/*
 * The three states a request can report: success, error or loading.
 */
package com.dorvetra.rxhttp;

public enum  NetStatus {
    /**
     * 请求成功
     */
    SUCCESS,

    /**
     * 请求失败
     */
    ERROR,

    /**
     * 请求中
     */
    LOADING,

}
