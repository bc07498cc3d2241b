/*
 * Integer status codes for network results; zero marks success.
 */
package com.dorvetra.rxhttp;

public class NetConstants {
    public static final int HTTP_CODE_OVERTIME = 59;


    public static final int HTTP_SUCESS = 0;

    public static final int HTTP_NO_LOGIN = 201;
}
