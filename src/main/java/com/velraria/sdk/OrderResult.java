/*
 * Plain data holder for an order-creation response. Fields are public and set directly, and
 * toString prints them under snake_case labels.
 */
package com.velraria.sdk;

/**
 * 下单接口返回数据
 */
public final class OrderResult {
    /**
     * 订单号
     */
    public String order;

    /**
     * 扩展字段
     */
    public String extension = "";

    public String callBack;

    /**
     * 商品单价
     */
    public String productPrice;

    /**
     * 商品数量
     */
    public String productCount;

    /**
     * 回调地址
     */
    public String notifyUrl;

    /**
     * 支付方式
     */
    public int payWay;

    /**
     * 支付跳转链接
     */
    public String urlWebChannel;

    @Override
    public final String toString() {
        // The labels differ from the field names (product_price, url_web_channel), so log output
        // does not match the Java field names.
        return "OrderResult{" +
                "order='" + order + '\'' +
                ", extension='" + extension + '\'' +
                ", callBack='" + callBack + '\'' +
                ", product_price='" + productPrice + '\'' +
                ", product_count='" + productCount + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", payWay=" + payWay +
                ", url_web_channel='" + urlWebChannel + '\'' +
                '}';
    }
}
