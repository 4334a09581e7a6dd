/*
 * Gets an SdkInitResult on success or a message on failure.
 */
package com.velraria.sdk;

public interface InitCallback {
    void onSuccess(SdkInitResult result);

    void onFailed(String msg);
}
