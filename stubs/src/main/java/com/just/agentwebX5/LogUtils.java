// Stand-in for the AgentWebX5 library's log helper.
package com.just.agentwebX5;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
