package com.bribeno.xblibrary.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread; a call off the main thread is posted to the main looper.
 */
public class ToastUitl {
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * duration is Toast.LENGTH_SHORT/LENGTH_LONG (0/1) or milliseconds: 3000 and more is long,
     * other values short.
     */
    public static void showToast(final Context context, final String msg, int duration) {
        final int length = (duration == Toast.LENGTH_LONG || duration >= 3000) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, length).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, length).show();
                }
            });
        }
    }
}
