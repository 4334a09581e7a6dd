/*
 * Shared field checks for order and role info, with errorMsg for a failure message.
 */
package com.velraria.sdk;

/**
 * 订单、角色信息的字段校验
 */
public class BaseInfo {
    /**
     * 校验失败的提示信息
     */
    protected String errorMsg = "";

    protected boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    protected boolean isNumber(String value) {
        return isValidate(value, "\\d+");
    }

    protected boolean isValidate(String value, String regex) {
        return value != null && value.matches(regex);
    }

    protected boolean isTimeStamp(String value) {
        // Digits only and at most 13 characters; "" fails because \d+ needs a digit.
        return isNumber(value) && value.length() <= 13;
    }

    /**
     * 毫秒时间戳转为秒
     */
    protected String formatTime(String time) {
        // Over 10 characters is taken as milliseconds and divided by 1000, so 13 digits become 10;
        // such a value must be numeric for Long.parseLong.
        return time.length() > 10 ? String.valueOf(Long.parseLong(time) / 1000) : time;
    }
}
