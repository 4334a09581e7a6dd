/*
 * Process-wide enum singleton holding the debug flag; the entry class's initSdk sets it from
 * "debugMode" and StatConfig reads it.
 */
package cn.gundam.sdk.shell.param;

/**
 * 全局游戏参数：调试模式取自初始化参数"debugMode"
 */
public enum GameParams {
    INSTANCE;

    private boolean debug;

    public boolean debug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
