/*
 * 桩（stand-in）：代替UC支付插件核心（计费服务，不重建）。assets/UCPaySDK/jars/entry.xml 把它配置为入口类，
 * DexLoader 经父类加载器加载它并调用 getInstance()。
 * CheckAndDownload 答无升级；InitSdk 在已注册时成功；Pay/JsPay 以 data（from 为本核心，加上订单）打开 SDKActivity，
 * ActivityCallback 在其中显示支付界面；用户离开界面（返回键/销毁）时才答"未支付"（SDKError UNPAID），
 * 只有测试自己调用 answerPaid(true) 才会答已支付；ExitSdk 接受全空参数。
 */
package cn.uc.paysdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.uc.paysdk.SDKActivity;
import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.Map;

public class PayCore implements IDispatcher {

    /** 用户离开支付界面、订单未支付 */
    public static final int UNPAID = 4115;
    /** 支付界面已打开 */
    private static final int PAY_UI_OPENED = 4111;
    private static final String TAG = "PayCore";
    /** entry.xml 中本核心的名字 */
    private static final String CORE = "core";

    private static final PayCore instance = new PayCore();
    private static volatile boolean paid = false;

    private Context context;
    private SdkListener sdkListener;
    /** 支付界面打开着、还没应答的支付 */
    private SDKCallbackListener pending;

    public static PayCore getInstance() {
        return instance;
    }

    /** 仅供测试：让之后的支付答已支付 */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    @Override
    public void register(Context appContext, String shellVersion, SdkListener listener, Map<Commands, IDispatcher> dispatchers) {
        context = appContext;
        sdkListener = listener;
        Log.d(TAG, "register shell=" + shellVersion + " commands=" + dispatchers.keySet());
    }

    @Override
    public void invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener) {
        Log.d(TAG, "invoke " + cmd);
        switch (cmd) {
            case CheckAndDownload:
                listener.onSuccessful(0, null);
                break;
            case InitSdk:
                if (context == null || sdkListener.getApplication() == null) {
                    listener.onErrorResponse(new SDKError("支付核心未注册"));
                } else {
                    listener.onSuccessful(0, null);
                }
                break;
            case Pay:
            case JsPay:
                pay(cmd, data, activity, listener);
                break;
            case ExitSdk:
                // 退出：参数全为空，无需回调
                break;
            case ActivityCallback:
                showPayScreen(activity, data);
                break;
        }
    }

    private void pay(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener) {
        pending = listener;
        Bundle screen = new Bundle(data);
        screen.putString("from", CORE);
        activity.startActivity(new Intent(activity, SDKActivity.class).putExtra("data", screen));
        if (cmd == Commands.Pay) {
            listener.onSuccessful(PAY_UI_OPENED, null);
        }
    }

    /** 用户离开支付界面：应答还在等的支付 */
    private void answer(Bundle data) {
        SDKCallbackListener listener = pending;
        pending = null;
        if (listener == null) {
            return;
        }
        String order = data.getString("cp_order_id", "");
        String amount = data.getString("order_amount", "");
        if (paid) {
            listener.onSuccessful(0, new Response("UC" + Math.abs((order + amount).hashCode())));
        } else {
            listener.onErrorResponse(new SDKError("订单未支付 order=" + order + " amount=" + amount
                    + " product=" + data.getString("product_name", ""), UNPAID));
        }
    }

    /** 支付界面：列出收到的界面事件，返回键离开界面 */
    private void showPayScreen(final Activity activity, final Bundle data) {
        final TextView view = new TextView(activity);
        view.setText("UC支付 " + data.getString("cp_order_id", "") + " events:");
        activity.setContentView(view);
        Log.d(TAG, "pay screen: " + view.getText());
        ((IActivityControl) activity).setListener(new CallbackListener<Boolean, Bundle>() {
            @Override
            public Boolean callback(int code, Bundle extra) {
                view.append(" " + code + (extra == null ? "" : "(" + extra.getInt("requestCode") + ")"));
                if (code == 14 || code == 2) {
                    answer(data);
                }
                if (code == 14) {
                    activity.finish();
                }
                return true;
            }
        });
    }
}
