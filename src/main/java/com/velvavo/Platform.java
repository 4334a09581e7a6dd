/*
 * Stores the six result notifiers the game registers, one field per kind. Setters return this so
 * calls chain, as in Platform.getInstance().setInitNotifier(a).setPayNotifier(b). Readers such as
 * Payment check the getters for null, since each stays null until its setter runs.
 * isShowExitDialog asks the SDK adapter held by Sdk.
 */
package com.velvavo;

import com.velvavo.notifier.ExitNotifier;
import com.velvavo.notifier.InitNotifier;
import com.velvavo.notifier.LoginNotifier;
import com.velvavo.notifier.LogoutNotifier;
import com.velvavo.notifier.PayNotifier;
import com.velvavo.notifier.SwitchAccountNotifier;

/** 游戏设置的各结果回调，渠道适配层从这里取 */
public class Platform {
    /**
     * Created eagerly, so every caller shares one set of notifiers.
     */
    private static final Platform instance = new Platform();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private SwitchAccountNotifier switchAccountNotifier;
    private PayNotifier payNotifier;
    private ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return instance;
    }

    /** 渠道是否自带退出框（有则游戏不再弹自己的） */
    public boolean isShowExitDialog() {
        // Asks Sdk.getInstance().getSdkAdapter() on each call; nothing is cached here.
        return Sdk.getInstance().getSdkAdapter().isShowExitDialog();
    }

    public Platform setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public Platform setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public Platform setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public Platform setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    /**
     * A later call replaces the previous notifier; passing null clears it.
     */
    public Platform setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public Platform setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }
}
