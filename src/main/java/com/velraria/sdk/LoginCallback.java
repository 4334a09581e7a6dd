/*
 * Gets a LoginResult on success or a message on failure.
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.LoginResult;

public interface LoginCallback {
    void onSuccess(LoginResult result);

    void onFailed(String msg);
}
