// Stand-in for the app's fork of the AgentWeb libraries: string preferences.
package com.just;

import android.content.Context;

public class AppPrefs {
    private static final String NAME = "app_prefs";

    public static void putSharedString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Null when nothing was stored under key. */
    public static String getSharedString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
