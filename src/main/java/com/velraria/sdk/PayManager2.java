package com.velraria.sdk;

/**
 * 持有初始化时选定的支付适配器
 */
public final class PayManager2 {
    private static PayManager2 instance;
    public PayAdapter payAdapter;

    public static PayManager2 getInstance() {
        if (instance == null) {
            instance = new PayManager2();
        }
        return instance;
    }
}
