/*
 * Receives a payment outcome: a User on success, an error string, or logout.
 */
package com.bribeno.xblibrary.common;

import com.bribeno.xblibrary.model.User;

public interface PayCallback {
    void onSucess(User data);
    void onError(String data);
    void logout();
}
