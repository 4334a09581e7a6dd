/*
 * Prepares the Robolectric host for the tests and the launcher: setUp starts StubServer, points
 * the app at the resource APK named in Robolectric's test config, registers disk stats and an
 * ANDROID_ID, and sends logs to stdout. blockExit and allowExit bracket code that calls
 * System.exit, and waitFor polls a condition while running the main looper.
 */
package host;

import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.security.Permission;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** 测试与启动器共用的宿主准备：桩服务器、APK 路径、StatFs、日志输出、主线程消息循环 */
public final class Host {

    private Host() {
    }

    public static Application setUp() throws Exception {
        ShadowLog.stream = System.out;
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Properties p = new Properties();
        try (InputStream in = Host.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            p.load(in);
        }
        // If the config resource is missing, the stream is null and load fails before this line.
        app.getApplicationInfo().sourceDir = p.getProperty("android_resource_apk");
        // Registers / with equal total, free and available block counts, so storage queries see a
        // disk with space.
        ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
        // 真机都有 ANDROID_ID，Robolectric 下默认为空
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return app;
    }

    /** 应用退出时调用 System.exit，测试进程不能真退：之后的 System.exit 抛 SecurityException，直到 allowExit() */
    @SuppressWarnings("removal")
    public static void blockExit() {
        // checkPermission does nothing, so every other permission check passes and only exit is
        // refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    @SuppressWarnings("removal")
    public static void allowExit() {
        System.setSecurityManager(null);
    }

    /** 运行主线程消息循环，直到条件成立或超时；返回条件最后的值 */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // The condition is checked after each idle and before the deadline test, so even a zero
        // timeout checks once; the 20 ms sleep gives background threads time between checks, and a
        // timeout returns false rather than throwing.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
    }
}
