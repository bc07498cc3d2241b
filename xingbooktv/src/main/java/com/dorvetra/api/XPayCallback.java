/*
 * Receives the outcome of an XPay purchase: a success or an error.
 */
package com.dorvetra.api;

/**
 * 支付回调
 */

public interface XPayCallback {
    void OnPaySucess(String orderId);
    void OnPayError(String message);
}
