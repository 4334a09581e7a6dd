/*
 * Gets a result string on success or a message on failure.
 */
package com.velraria.sdk;

public interface DomainCallback {
    void onSuccess(String result);

    void onFailed(String msg);
}
