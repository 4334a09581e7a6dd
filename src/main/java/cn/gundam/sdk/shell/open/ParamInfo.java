/*
 * Game settings passed to initialization under the "gameParams" key of SDKParams. Only gameId can
 * be read back here; the pay-history, account-switch and orientation values are write-only through
 * this class. An unset gameId stays 0 and an unset orientation stays null.
 */
package cn.gundam.sdk.shell.open;

/**
 * 游戏参数，作为SDKParams的"gameParams"传给初始化
 */
public class ParamInfo {
    private int gameId;
    private boolean enablePayHistory;
    private boolean enableUserChange;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
