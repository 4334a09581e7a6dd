/*
 * Runs the app by hand for a set number of seconds and asserts nothing: it starts the first
 * activity, then each loop advances the main looper, prints newly shown dialogs, builds an
 * activity for every start intent an open activity recorded, and closes finished ones. Once the
 * game page exposes its JavaScript interface, the scripted steps run one at a time, at least three
 * seconds apart. The open list is the shared state: its first entry is searched for the page and
 * its last entry receives back presses.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 启动器：mvn -Pstart test [-Dstart.activity=类名] [-Dstart.seconds=秒] [-Dstart.steps="方法 参数;back;..."]。
 * 启动桩服务器，按 manifest 启动入口 Activity（或指定的 Activity），运行主线程消息循环并把应用日志打印到 stdout。
 * start.steps 是用户在游戏页上的操作：登录后的游戏页加载好后每 3 秒一步，像页面一样调用 AggH5Game 的方法（参数为一个字符串），
 * 或 back：对游戏页之上打开的界面按返回键。
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.setUp();
        String name = System.getProperty("start.activity", "");
        // A blank value, or one starting with $, falls back to the channel SplashActivity.
        if (name.isEmpty() || name.startsWith("$")) name = "com.n7277p.channel.SplashActivity";
        long seconds = Long.getLong("start.seconds", 15);
        System.out.println("[launcher] starting " + name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        open.add(Robolectric.buildActivity(cls, new Intent()).setup());
        // Splitting an empty property yields one empty step, so no step runs.
        String[] steps = System.getProperty("start.steps", "").split(";");
        int step = 0;
        long nextStep = 0;
        long end = System.currentTimeMillis() + seconds * 1000;
        Dialog shown = null;
        while (System.currentTimeMillis() < end) {
            // 主线程时钟随真实时间推进，延时消息（闪屏等）才会到期
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each dialog is printed once: shown remembers the last one reported, and a dialog
            // must still be showing to count.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("[launcher] dialog shown: " + dialog.getClass().getName());
            }
            // 跟随应用启动的下一个 Activity（闪屏 -> 游戏页 -> ...），关掉已结束的
            for (ActivityController<? extends Activity> c : new ArrayList<>(open)) {
                Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    System.out.println("[launcher] started " + next.getComponent().getClassName());
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> nc = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    open.add(Robolectric.buildActivity(nc, next).setup());
                }
                // The last remaining activity is kept even while finishing, so open.get(0) below
                // always exists; once earlier entries close, a later activity moves to index 0.
                if (c.get().isFinishing() && open.size() > 1) {
                    System.out.println("[launcher] closed " + c.get().getClass().getName());
                    c.pause().stop().destroy();
                    open.remove(c);
                }
            }
            String todo = step < steps.length ? steps[step].trim() : "";
            // Nothing to do when the steps are used up or the previous step ran less than three
            // seconds ago.
            if (todo.isEmpty() || System.currentTimeMillis() < nextStep) continue;
            Object page = page(open.get(0).get().getWindow().getDecorView());
            // Steps wait until the first open activity shows a page that has loaded a URL
            // containing uid=.
            if (page == null) continue;
            if (todo.equals("back")) {
                // back needs an activity above the first; without one the step waits for a later
                // loop.
                if (open.size() < 2) continue;
                Activity top = open.get(open.size() - 1).get();
                System.out.println("[launcher] back on " + top.getClass().getName());
                top.onBackPressed();
            } else {
                System.out.println("[launcher] page calls AggH5Game." + todo);
                // A step 'name' calls name() on the page; 'name rest of text' calls name with the
                // single String 'rest of text', everything after the first space.
                int sp = todo.indexOf(' ');
                if (sp < 0) {
                    page.getClass().getMethod(todo).invoke(page);
                } else {
                    page.getClass().getMethod(todo.substring(0, sp), String.class).invoke(page, todo.substring(sp + 1));
                }
            }
            // Only a step that ran moves on; a skipped one is retried on a later loop.
            step++;
            nextStep = System.currentTimeMillis() + 3000;
        }
        System.out.println("[launcher] done after " + seconds + "s");
    }

    /** 页面的 AggH5Game 接口：WebView 已加载登录后的游戏页（URL 带 uid）时才有 */
    private static Object page(View view) {
        // Depth-first search of the view tree: a WebView ends its branch, yielding the interface
        // only when its last URL contains uid=, and the first hit among children wins.
        if (view instanceof WebView) {
            String url = Shadows.shadowOf((WebView) view).getLastLoadedUrl();
            return url != null && url.contains("uid=") ? Shadows.shadowOf((WebView) view).getJavascriptInterface("AggH5Game") : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Object page = page(((ViewGroup) view).getChildAt(i));
            if (page != null) return page;
        }
        return null;
    }
}
