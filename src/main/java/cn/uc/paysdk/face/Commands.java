/*
 * Commands the shell can dispatch to a plugin.
 */
package cn.uc.paysdk.face;

/**
 * 壳可以分发给插件的命令，名字与entry.xml中jarApi的name一致
 */
public enum Commands {
    CheckAndDownload, InitSdk, Pay, JsPay, ExitSdk, ActivityCallback;

    /**
     * 按名字取命令，未知或为空时返回null
     */
    public static Commands getCommand(String name) {
        // The match is exact and case-sensitive: "Pay" returns Pay, "pay" returns null.
        for (Commands cmd : values()) {
            if (cmd.name().equals(name)) {
                return cmd;
            }
        }
        return null;
    }
}
