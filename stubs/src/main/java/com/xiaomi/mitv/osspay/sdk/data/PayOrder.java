// Stand-in for the Xiaomi TV pay SDK: a paid order (never made here).
package com.xiaomi.mitv.osspay.sdk.data;

public class PayOrder {
}
