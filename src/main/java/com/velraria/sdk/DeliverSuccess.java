package com.velraria.sdk;

final class DeliverSuccess implements Runnable {
    final HttpClient2 client;
    final HttpClient2.Callback callback;
    final String data;

    DeliverSuccess(HttpClient2 client, HttpClient2.Callback callback, String data) {
        this.client = client;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        callback.onSuccess(data);
    }
}
