// Stand-in for the TalkingData analytics SDK: error, order and login reports that go nowhere.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onError(Context context, Throwable throwable) {
    }

    public static void onPlaceOrder(String accountId, Order order) {
    }

    public static void onOrderPaySucc(String accountId, String payType, Order order) {
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
    }
}
