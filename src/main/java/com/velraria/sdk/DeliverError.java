package com.velraria.sdk;

final class DeliverError implements Runnable {
    final HttpClient2 client;
    final HttpClient2.Callback callback;
    final String message;

    DeliverError(HttpClient2 client, HttpClient2.Callback callback, String message) {
        this.client = client;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void run() {
        callback.onError(message);
    }
}
