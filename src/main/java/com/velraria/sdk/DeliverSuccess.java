/*
 * Runnable that HttpClient posts to the main thread to hand the response string to the callback's
 * onSuccess.
 */
package com.velraria.sdk;

final class DeliverSuccess implements Runnable {
    final HttpClient client;
    final HttpClient.Callback callback;
    final String data;

    DeliverSuccess(HttpClient client, HttpClient.Callback callback, String data) {
        this.client = client;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        callback.onSuccess(data);
    }
}
