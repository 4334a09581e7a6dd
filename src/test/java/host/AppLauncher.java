package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * 启动器：mvn -Pstart test [-Dstart.activity=类名] [-Dstart.seconds=秒]。
 * 启动桩服务器，按 manifest 启动入口 Activity（或指定的 Activity），运行主线程消息循环并把应用日志打印到 stdout。
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.setUp();
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty() || name.startsWith("$")) name = "com.n7277p.channel.SplashActivity";
        long seconds = Long.getLong("start.seconds", 15);
        System.out.println("[launcher] starting " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity first = Robolectric.buildActivity(cls, new Intent()).setup().get();
        long end = System.currentTimeMillis() + seconds * 1000;
        Activity current = first;
        Dialog shown = null;
        while (System.currentTimeMillis() < end) {
            // 主线程时钟随真实时间推进，延时消息（闪屏等）才会到期
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // 跟随应用启动的下一个 Activity（闪屏 -> 游戏页 -> ...）
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("[launcher] dialog shown: " + dialog.getClass().getName());
            }
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[launcher] started " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(nc, next).setup().get();
            }
        }
        System.out.println("[launcher] done after " + seconds + "s");
    }
}
