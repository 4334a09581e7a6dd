/*
 * Passes an HTTP response unchanged to DomainCallback.onSuccess and an error to onFailed; nothing
 * is parsed here.
 */
package com.velraria.sdk;

/**
 * 把接口应答的 data 交给 DomainCallback
 */
public class SignRequestCallback implements HttpClient.Callback {
    final PayManager manager;
    final DomainCallback callback;

    public SignRequestCallback(PayManager manager, DomainCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        callback.onSuccess(response);
    }

    @Override
    public void onError(String error) {
        callback.onFailed(error);
    }
}
