// Stand-in for the Xiaomi TV pay SDK: no payment can be made here, so every order ends as cancelled
// by the user, reported on the main thread through PayCallback.onError; onSuccess is never called.
package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ThirdPayProxy {
    public static final int CODE_CANCEL = -1;
    public static final String MESSAGE_CANCEL = "cancel";

    private static ThirdPayProxy instance;

    private ThirdPayProxy() {
    }

    public static synchronized ThirdPayProxy instance(Context context) {
        if (instance == null) {
            instance = new ThirdPayProxy();
        }
        return instance;
    }

    public void createOrderAndPay(long appId, String customerOrderId, String productName, long price,
                                  String orderDesc, String extraData, final PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(CODE_CANCEL, MESSAGE_CANCEL);
            }
        });
    }
}
