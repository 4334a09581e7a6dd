/*
 * Name/value pair for one form field, both set once in the constructor.
 */
package com.velvavo.net;

/** 一个表单字段 */
public class RequestParam {
    public final String name;
    public final String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
