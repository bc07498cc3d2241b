/*
 * Callback a payment flow uses to report success or cancellation.
 */
package com.bribeno.xblibrary.view;

public interface PayCallBack {

    void paySucess();
    void payCancel();

}
