/*
 * Holds app-wide constants: a writable channel string, two payment type keys and two activity
 * request codes.
 */
package com.dorvetra.commend;

public class Constant {
    public static String channel = "";
    public static final String PAY_VIP_TYPE="vip";
    public static final String PAY_SERI_TYPE="seri";
    public static final int DBPAY_RESQUEST_CODE = 10;
    public static final int HUANGWANG_RESQUEST_CODE = 11;

}
