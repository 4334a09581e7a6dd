/*
 * Mutable holder for one purchase order's fields: callers fill it through setters and read it back
 * through getters, with no validation or derived values.
 */
package com.velvavo.entity;

/** 订单信息 */
public class OrderInfo {
    /**
     * Every string starts as "", so a getter returns null only if a setter was given null.
     */
    private String cpOrderID = "", goodsName = "", goodsID = "", goodsDesc = "", extrasParams = "", callbackUrl = "", externalParams = "";
    private int count;
    /**
     * price is only read in this class, as are callbackUrl and externalParams, so they keep their
     * initial 0.0 and "".
     */
    private double amount, price;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public double getPrice() {
        return price;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExternalParams() {
        return externalParams;
    }
}
