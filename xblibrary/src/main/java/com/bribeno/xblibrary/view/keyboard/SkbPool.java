/*
 * Process-wide singleton that turns a keyboard id into a SoftKeyboard by running an
 * XmlKeyboardLoader each time one is requested.
 */
package com.bribeno.xblibrary.view.keyboard;

import android.content.Context;

/**
 * 获取键盘
 */
public class SkbPool {
    private static final String TAG = "SkbPool";

    private static SkbPool mInstance = new SkbPool();
    private SkbPool() {}

    public static final SkbPool getInstance(){
        return mInstance;
    }

    /**
     * Returns null for a null context; otherwise each call creates a new loader, so nothing is
     * cached between calls.
     */
    public SoftKeyboard getSoftKeyboard(Context context, int keyboardId) {
        SoftKeyboard softKb = null;
        if (context != null) {
            XmlKeyboardLoader xkbl = new XmlKeyboardLoader(context);
            softKb = xkbl.loadKeyboard(keyboardId);
        }
        return softKb;
    }
}
