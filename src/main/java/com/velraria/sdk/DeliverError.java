/*
 * Runnable that HttpClient posts to the main thread to hand a failure message to the callback's
 * onError.
 */
package com.velraria.sdk;

final class DeliverError implements Runnable {
    final HttpClient client;
    final HttpClient.Callback callback;
    final String message;

    DeliverError(HttpClient client, HttpClient.Callback callback, String message) {
        this.client = client;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.onError(message);
    }
}
