/*
 * Reports a login outcome: either success, or failure with a code and a reason.
 */
package com.n7277p.sdk.interfaces;

public interface LoginResultListener {
    void onLoginFail(int returnCode, String reason);

    void onLoginSuccess();
}
