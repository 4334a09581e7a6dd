package com.velvavo.notifier;

/** 切换账号结果回调（与登录回调同形，Connect.login 两者都收） */
public interface SwitchAccountNotifier extends LoginNotifier {
}
