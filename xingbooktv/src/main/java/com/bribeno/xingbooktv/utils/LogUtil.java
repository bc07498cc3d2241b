/*
 * Forwards messages to android.util.Log; e and i take the caller's tag, while v logs under the
 * fixed TAG.
 */
package com.bribeno.xingbooktv.utils;

import android.util.Log;

/**
 * Log shortcuts; v uses the app's tag.
 */
public class LogUtil {
    private static final String TAG = "XTvDorveTra";

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
