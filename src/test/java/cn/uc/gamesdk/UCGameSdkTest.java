/*
 * Robolectric tests of the UC game SDK shell. One checks that a receiver registered before initSdk
 * gets the init event and that the core file is extracted. The other checks that login, pay, role
 * submit, account switch, logout and exit reach the core and come back as receiver events with
 * their arguments. That second test also covers the pay SDK side: the service is started and
 * stopped, and GAME_ID is set. JUnit makes a fresh instance per test, so events starts empty each
 * time.
 */
package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import cn.gundam.sdk.shell.GameSdkDelegate;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.paysdk.TestListener;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.service.SDKService;

import java.io.File;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

// 初始化的测试先运行：那时核心还没加载，接收者先挂起，加载后再交给核心
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class UCGameSdkTest {
    /**
     * Each handled event appends "number;" or "number:argument;", so the whole sequence can be
     * matched with one string or regex.
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * The handlers are private, so delivery must work through reflection on private methods.
     */
    private final SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInit() {
            events.append("1;");
        }

        @Subscribe(event = 4)
        private void onLogin(String sid) {
            events.append("4:").append(sid).append(';');
        }

        @Subscribe(event = 7)
        private void onLogout() {
            events.append("7;");
        }

        @Subscribe(event = 9)
        private void onExit() {
            events.append("9;");
        }

        @Subscribe(event = 12)
        private void onPayUnpaid(String cpOrderId) {
            events.append("12:").append(cpOrderId).append(';');
        }

        @Subscribe(event = 13)
        private void onSwitch(String sid) {
            events.append("13:").append(sid).append(';');
        }
    };
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * gameId 9527 is expected back in CommonVars.GAME_ID as the string "9527". The other test
     * class also uses these params.
     */
    static SDKParams initParams() {
        ParamInfo info = new ParamInfo();
        info.setGameId(9527);
        SDKParams params = new SDKParams();
        params.put("debugMode", false);
        params.put("gameParams", info);
        return params;
    }

    // 注册在 initSdk 之前的接收者收到初始化成功；核心文件已从 assets 释放
    @Test
    public void initSdkLoadsCoreAndDeliversInitSuccess() throws Exception {
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        UCGameSdk.defaultSdk().initSdk(activity, initParams());

        // Only the init event arrives; nothing else is triggered in this test.
        assertEquals("1;", events.toString());
        // The core file is placed under the app data dir, one level above getFilesDir, in
        // ucgamesdk/lib.
        assertTrue(new File(app.getFilesDir().getParent(), "ucgamesdk/lib/sdk_core.txt").isFile());
    }

    // 各接口经代理到核心，事件带参数回到（初始化之后注册的）接收者；支付经 UC 支付 SDK，离开支付界面答未支付，退出也退出支付 SDK
    @Test
    public void proxiedCallsReachCoreAndEventsReachReceivers() throws Exception {
        UCGameSdk sdk = UCGameSdk.defaultSdk();
        sdk.initSdk(activity, initParams());
        // Registered after init, so "1;" is absent from the expected event string below.
        sdk.registerSDKEventReceiver(receiver);
        // 核心也初始化了 UC 支付 SDK（成功后启动 SDKService）
        assertTrue(Host.waitFor(() -> shadowOf(app).getNextStartedService() != null, 10000));
        assertEquals("9527", CommonVars.GAME_ID);

        sdk.login(activity, null);
        SDKParams pay = new SDKParams();
        pay.put("amount", "6.00");
        pay.put("cpOrderId", "cp-1001");
        sdk.pay(activity, pay);
        // Leaving the pay screen must yield exactly this description, and the receiver must then
        // get event 12 with the cp order id.
        assertEquals("UC支付 cp-1001 events: 9 14 6", TestListener.leavePayScreen(activity));
        SDKParams role = new SDKParams();
        role.put("roleId", "r-7");
        sdk.submitRoleData(activity, role);
        // The sid returned here must match both the sid in the switch event and the sid the core
        // later records.
        String sid = GameSdkDelegate.requestAccountSwitch();
        SDKParams confirm = new SDKParams();
        confirm.put("sid", sid);
        sdk.switchAccountCallback(activity, confirm);
        sdk.logout(activity, null);
        sdk.exit(activity, null);

        // Exit must also stop SDKService, which the pay SDK started.
        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Expected order: login with a ucsid_uc_<digits> sid, unpaid cp-1001, switch, logout,
        // exit.
        assertTrue(events.toString(), events.toString().matches("4:ucsid_uc_\\d+;12:cp-1001;13:ucsid_uc_\\d+;7;9;"));
        assertTrue(events.toString().contains("13:" + sid + ";"));
        // RECEIVED maps each proxied method name to the params the core got, which shows that
        // arguments pass through unchanged.
        assertEquals("r-7", GameSdkDelegate.RECEIVED.get("submitRoleData").get("roleId"));
        assertEquals(sid, GameSdkDelegate.RECEIVED.get("switchAccountCallback").get("sid"));
    }
}
