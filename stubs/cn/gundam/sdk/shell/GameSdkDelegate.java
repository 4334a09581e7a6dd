/*
 * 桩（stand-in）：代替 UC 游戏 SDK 核心（登录与计费服务，不重建）。SdkLoader 经 DexClassLoader 按类名加载本类
 * （由父加载器在应用类路径上找到），以 (callback, Context, ILogRecorder) 构造，ISdk 代理的每个调用都到 invoke。
 * 事件按 com.velvavo.apiadapter.uc.SdkAdapter 与 ActivityAdapter 的 @Subscribe 编号反射调用接收者：1/2 初始化，
 * 4 登录（sid），7/8 登出，9 退出，11/12 支付（cpOrderId），13 切换账号（sid）。
 * 宿主的支付部分交给 UC 支付 SDK 壳：初始化时 SDKCore.initSDK，支付时 SDKCore.pay 并按它的应答发 11/12，退出时 SDKCore.exitSDK。
 * 登录签入替身账号 "uc_<n>"，sid 为 "ucsid_uc_<n>"（渠道替身服务器只认这种形式）。
 */
package cn.gundam.sdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.paysdk.SDKCore;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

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
    private static int accounts;

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final ILogRecorder recorder;
    private boolean inited;
    private String account;
    private String gameId;

    public GameSdkDelegate(Object callback, Context context, ILogRecorder recorder) {
        this.recorder = recorder;
        current = this;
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
                gameId = String.valueOf(game.getGameId());
                SDKCore.initSDK((Activity) args[0], new Intent().putExtra("game_id", gameId), answer(null));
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
                SDKCore.exitSDK((Activity) args[0]);
                fire(9);
                break;
            case "pay":
                String cpOrderId = (String) params.get("cpOrderId");
                Intent order = new Intent().putExtra("game_id", gameId).putExtra("cp_order_id", cpOrderId)
                        .putExtra("order_amount", (String) params.get("amount")).putExtra("user_id", (String) params.get("accountId"));
                SDKCore.pay((Activity) args[0], order, answer(cpOrderId));
                break;
            default: // submitRoleData、switchAccountCallback：只记录
                break;
        }
        return null;
    }

    /** UC 支付 SDK 的应答：记下来；支付（cpOrderId 不为 null）成功发 11、否则发 12 */
    private SDKCallbackListener answer(final String cpOrderId) {
        final String what = cpOrderId == null ? "pay init" : "pay " + cpOrderId;
        return new SDKCallbackListener() {
            @Override
            public void onSuccessful(int code, Response response) {
                recorder.d(TAG, what, what + ": " + code);
                if (cpOrderId != null) {
                    fire(11, cpOrderId);
                }
            }

            @Override
            public void onErrorResponse(SDKError error) {
                recorder.d(TAG, what, what + ": " + error.getCode() + " " + error.getMessage());
                if (cpOrderId != null) {
                    fire(12, cpOrderId);
                }
            }
        };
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
