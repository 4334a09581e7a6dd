/*
 * Gets an OrderResult on success or a message on failure.
 */
package com.velraria.sdk;

public interface PayCallback {
    void onSuccess(OrderResult result);

    void onFailed(String msg);
}
