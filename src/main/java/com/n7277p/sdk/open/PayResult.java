/*
 * Holds a product name, read through getProductName.
 */
package com.n7277p.sdk.open;

/**
 * 支付结果
 */
public class PayResult {
    private String productName;

    public String getProductName() {
        return this.productName;
    }
}
