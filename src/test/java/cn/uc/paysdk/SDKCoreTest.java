/*
 * Drives the SDKCore entry points (init, pay, jsPay, exit) against the packaged plug-in. Each test
 * starts from a new app directory and a released DexLoader. Callbacks are collected by
 * TestListener, and stat events are read from the "StatReporter" log. Pay opens SDKActivity, and
 * TestListener.leavePayScreen backs out of it, which makes the plug-in answer that the order is
 * unpaid.
 */
package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.loader.DexLoader;
import cn.uc.paysdk.plugin.PayCore;
import cn.uc.paysdk.service.SDKService;

import host.Host;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DexLoader.release(); // 每个用例是新的应用目录，插件重新释放加载
    }

    /**
     * These three extras are the pay parameters the plug-in echoes back, as in "order=o-1
     * amount=6.00 product=元宝".
     */
    private Intent order(String orderId) {
        return new Intent().putExtra("cp_order_id", orderId).putExtra("order_amount", "6.00").putExtra("product_name", "元宝");
    }

    @Test
    public void initLoadsPlugInAndStartsService() throws Exception {
        TestListener l = TestListener.init(activity);

        assertNull(l.error);
        // Init answers through onSuccessful with code 0.
        assertEquals(0, (int) l.code);
        assertEquals("1001", CommonVars.GAME_ID);
        assertEquals("7.0.4.0", CommonVars.SDK_VERSION);
        assertEquals(Build.MODEL, CommonVars.EQUIPMENT_MODEL);
        assertTrue(new File(app.getCodeCacheDir(), "UCPaySDK/jars/entry.xml").exists());
        assertTrue(new File(app.getCodeCacheDir(), "UCPaySDK/jars/paycore.jar").exists());
        assertTrue(DexLoader.getInstance().getDispatcher(Commands.InitSdk) instanceof PayCore);
        // Robolectric records the started service instead of running it, so the next started
        // service must be SDKService.
        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(TestListener.reported("init_start|"));
        assertTrue(TestListener.reported("load_native_so_fail|")); // 空白占位 so 装载失败（链接错误）要上报
        // init_suc is reported from another thread after the callback, so it is polled for up to 5
        // s.
        assertTrue(Host.waitFor(() -> TestListener.reported("init_suc|"), 5000));
    }

    @Test
    public void initWithoutActivityOrListenerFails() throws Exception {
        TestListener l = new TestListener();
        SDKCore.initSDK(null, new Intent(), l);
        // A null context fails at once with -258, before any plug-in loading.
        assertEquals(-258, l.error.getCode());
        assertEquals("初始化准备参数过程出错:context为空!", l.error.getMessage());

        // 监听为空时只上报初始化失败，不回调空监听
        SDKCore.initSDK(activity, new Intent(), null);
        assertTrue(TestListener.reported("init_fail||9|初始化准备参数过程出错:初始化回调监听为空!"));
    }

    @Test
    public void payAnswersUnpaid() throws Exception {
        TestListener early = new TestListener();
        // Paying before init fails with 4097.
        SDKCore.pay(activity, order("o-1"), early);
        assertEquals(4097, early.error.getCode());

        TestListener.init(activity);
        TestListener l = new TestListener();
        SDKCore.pay(activity, order("o-1"), l);
        assertNull(l.error); // 界面打开着，还没有应答
        // Backing out of the screen produces the events 9, 14 and 6 and leads the plug-in to
        // answer.
        assertEquals("UC支付 o-1 events: 9 14 6", TestListener.leavePayScreen(activity));
        l.await();

        // Only onErrorResponse is called, so code stays null.
        assertNull(l.code);
        assertEquals(PayCore.UNPAID, l.error.getCode());
        assertEquals("订单未支付 order=o-1 amount=6.00 product=元宝", l.error.getMessage());
        assertTrue(TestListener.reported("open_pay_suc|"));
        assertTrue(TestListener.reported("pay_fail|4115|订单未支付 order=o-1"));
    }

    @Test
    public void payRejectsMissingIntentOrParams() throws Exception {
        TestListener noIntent = new TestListener();
        SDKCore.pay(activity, null, noIntent);
        // A null intent fails with 4102. An intent without the order extras fails with 4103.
        assertEquals(4102, noIntent.error.getCode());

        TestListener noParams = new TestListener();
        SDKCore.pay(activity, new Intent(), noParams);
        assertEquals(4103, noParams.error.getCode());
    }

    @Test
    public void jsPayParsesQueryThenPays() throws Exception {
        TestListener l = new TestListener();
        Intent in = new Intent();
        // The query is percent-encoded UTF-8, and notify_url itself contains '=' and '?'.
        SDKCore.jsPay(activity, "game_id=1002&order_id=o-2&prd_name=%E5%85%83%E5%AE%9D&order_amt=12.00&notify_url=https://game.example/cb?k=v", in, l);
        TestListener.leavePayScreen(activity);
        l.await();

        assertEquals("https://game.example/cb?k=v", in.getStringExtra("notify_url")); // 值里带等号

        assertEquals(PayCore.UNPAID, l.error.getCode());
        assertEquals("订单未支付 order=o-2 amount=12.00 product=元宝", l.error.getMessage());

        TestListener empty = new TestListener();
        SDKCore.jsPay(activity, "", new Intent(), empty);
        // An empty query string fails with 4096.
        assertEquals(4096, empty.error.getCode());
    }

    @Test
    public void exitDispatchesExitAndStopsService() throws Exception {
        TestListener.init(activity);
        SDKCore.exitSDK(activity);

        // Exit both stops SDKService and dispatches ExitSdk to the plug-in, which logs "invoke
        // ExitSdk" under the "PayCore" tag.
        assertEquals(SDKService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("PayCore").stream().anyMatch(i -> i.msg.equals("invoke ExitSdk")));
    }
}
