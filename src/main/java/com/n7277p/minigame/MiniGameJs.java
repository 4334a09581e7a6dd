/*
 * Bridges page scripts to the SDK: the activities register an instance under the name AggH5Game,
 * and the page calls these methods with JSON strings. The three role methods parse the JSON with
 * ParamsTools.jsonToRoleInfo, tag the result with a data type and submit it. The other methods
 * forward payment, exit and logout to N7277Game. WebView runs these calls on its own bridge
 * thread, not the main thread.
 */
package com.n7277p.minigame;

import android.webkit.JavascriptInterface;

import com.n7277p.minigame.tools.MiniGameLog;
import com.n7277p.minigame.tools.ParamsTools;
import com.n7277p.sdk.open.N7277Game;
import com.n7277p.sdk.open.N7277RoleInfo;

public class MiniGameJs {
    private static final String TAG = "MiniGameJs";

    @JavascriptInterface
    public void roleCreate(final String roleParams) {
        MiniGameLog.d(TAG, "roleCreate(); roleParams=" + roleParams);
        N7277RoleInfo roleInfo = ParamsTools.jsonToRoleInfo(roleParams);
        // Only the type differs between the role calls: roleCreate sends "1", roleEnterGame "2"
        // and roleUpgrade "3".
        roleInfo.setDataType("1");
        N7277Game.submitRoleInfo(roleInfo);
    }

    @JavascriptInterface
    public void roleEnterGame(final String roleParams) {
        MiniGameLog.d(TAG, "roleEnterGame(); roleParams=" + roleParams);
        N7277RoleInfo roleInfo = ParamsTools.jsonToRoleInfo(roleParams);
        roleInfo.setDataType("2");
        N7277Game.submitRoleInfo(roleInfo);
    }

    @JavascriptInterface
    public void roleUpgrade(final String roleParams) {
        MiniGameLog.d(TAG, "roleUpgrade(); roleParams=" + roleParams);
        N7277RoleInfo roleInfo = ParamsTools.jsonToRoleInfo(roleParams);
        roleInfo.setDataType("3");
        N7277Game.submitRoleInfo(roleInfo);
    }

    @JavascriptInterface
    public void orderAndPay(final String payParams) {
        MiniGameLog.d(TAG, "orderAndPay(); payParams=" + payParams);
        // The JSON is turned into order info by ParamsTools.jsonToOrderInfo and then passed
        // straight to the SDK.
        N7277Game.orderAndPay(ParamsTools.jsonToOrderInfo(payParams));
    }

    @JavascriptInterface
    public void exit() {
        MiniGameLog.d(TAG, "exit();");
        N7277Game.exit();
    }

    @JavascriptInterface
    public void logout() {
        MiniGameLog.d(TAG, "logout();");
        N7277Game.logout();
    }


}
