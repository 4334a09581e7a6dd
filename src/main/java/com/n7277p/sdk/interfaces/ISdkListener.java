/*
 * Callback contract that reports init, login, payment, logout, exit and role-submission outcomes
 * to the game, plus a generic code-and-message result.
 */
package com.n7277p.sdk.interfaces;

import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.PayResult;

public interface ISdkListener {
    void onAuthResult(LoginResult result);

    void onExitResult();

    void onInitResult(InitResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, String message);

    void onSubmitRole(int code, String message);
}
