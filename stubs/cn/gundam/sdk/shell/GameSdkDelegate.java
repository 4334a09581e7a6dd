/*
 * 桩（stand-in）：代替 UC 游戏 SDK 核心（登录与计费服务，不重建）。SdkLoader 经 DexClassLoader 按类名加载本类
 * （由父加载器在应用类路径上找到），以 (callback, Context, ILogRecorder) 构造，ISdk 代理的每个调用都到 invoke。
 * 事件按 HELPER_COMMON.md 的编号反射调用接收者的 @Subscribe 方法：1/2 初始化，4 登录（sid），7/8 登出，9 退出，
 * 11/12 支付（cpOrderId；默认未支付 12，只有测试调用 answerPaid(true) 后才答 11），13 切换账号（sid）。
 * 登录签入替身账号 "uc_<n>"，sid 为 "ucsid_uc_<n>"（渠道替身服务器只认这种形式）。
 */
package cn.gundam.sdk.shell;

import android.content.Context;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSdkDelegate implements InvocationHandler {
    private static final String TAG = "GameSdkDelegate";
    /** 各接口最近一次收到的参数（按方法名），测试用来核对核心收到了什么 */
    public static final Map<String, SDKParams> RECEIVED = new ConcurrentHashMap<>();
    private static GameSdkDelegate current;
    private static boolean paid;
    private static int accounts;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final ILogRecorder recorder;
    private boolean inited;
    private String account;

    public GameSdkDelegate(Object callback, Context context, ILogRecorder recorder) {
        this.recorder = recorder;
        current = this;
    }

    /** 测试钩子：让之后的支付答“已支付” */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** 测试钩子：用户在 SDK 界面里换了账号，签入另一个账号并发事件 13 */
    public static String requestAccountSwitch() {
        return current.signIn(13);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        recorder.d(TAG, name, "call " + name);
        if ("registerSDKEventReceiver".equals(name)) {
            receivers.add((SDKEventReceiver) args[0]);
            return null;
        }
        if (args[0] == null) {
            throw new AliLackActivityException(name + ": activity is null");
        }
        SDKParams params = (SDKParams) args[1];
        if (params != null) {
            RECEIVED.put(name, params);
        }
        if ("initSdk".equals(name)) {
            ParamInfo game = params == null ? null : (ParamInfo) params.get("gameParams");
            inited = game != null && game.getGameId() > 0;
            if (inited) {
                fire(1);
            } else {
                fire(2, "invalid gameParams");
            }
            return null;
        }
        if (!inited) {
            throw new AliNotInitException(name + ": not initialized");
        }
        switch (name) {
            case "login":
                signIn(4);
                break;
            case "logout":
                if (account == null) {
                    fire(8, "not logged in");
                } else {
                    account = null;
                    fire(7);
                }
                break;
            case "exit":
                fire(9);
                break;
            case "pay":
                fire(paid ? 11 : 12, params == null ? null : (String) params.get("cpOrderId"));
                break;
            default: // submitRoleData、switchAccountCallback：只记录
                break;
        }
        return null;
    }

    private String signIn(int event) {
        account = "uc_" + (++accounts);
        String sid = "ucsid_" + account;
        fire(event, sid);
        return sid;
    }

    private void fire(int event, Object... payload) {
        for (SDKEventReceiver receiver : receivers) {
            for (Class<?> c = receiver.getClass(); c != SDKEventReceiver.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe sub = m.getAnnotation(Subscribe.class);
                    if (sub != null && sub.event() == event && m.getParameterTypes().length == payload.length) {
                        try {
                            m.setAccessible(true);
                            m.invoke(receiver, payload);
                        } catch (Exception e) {
                            recorder.w(TAG, "event " + event, m.getName(), e);
                        }
                    }
                }
            }
        }
    }
}
