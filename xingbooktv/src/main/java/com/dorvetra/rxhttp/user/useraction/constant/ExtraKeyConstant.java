/*
 * Key names for passing extra values along, each value matching its own field name.
 */
package com.dorvetra.rxhttp.user.useraction.constant;

public class ExtraKeyConstant {
    public static String EXTRA_DATA = "EXTRA_DATA";
    public static String EXTRA_VALUE = "EXTRA_VALUE";
    public static String EXTRA_TITLE = "EXTRA_TITLE";
    public static String EXTRA_ORID = "EXTRA_ORID";
    public static String EXTRA_SORID = "EXTRA_SORID";
}
