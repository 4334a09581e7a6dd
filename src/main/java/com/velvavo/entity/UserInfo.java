/*
 * Mutable holder of a logged-in user's identity; Connect.login overwrites its fields in place with
 * the server's answer after the login check.
 */
package com.velvavo.entity;

/** 渠道登录用户信息 */
public class UserInfo {
    /**
     * All fields start as "", age is kept as text, and getUID/setUID read and write the uid field.
     */
    private String uid = "", userName = "", token = "", channelToken = "", realName = "", age = "", extra = "";

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
