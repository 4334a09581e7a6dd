/*
 * Shows a screen that hands itself to a dispatcher obtained through DexLoader. onCreate sets up
 * the window, optionally attaches a permission bridge, then invokes the dispatcher named in the
 * intent's data bundle, finishing if any piece is missing. After that, lifecycle, key, result and
 * permission events are forwarded as integer codes to the listener set through setListener. Until
 * a listener is set, these events are not forwarded.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IActivityControl;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.bridge.IProxyBridge;
import cn.uc.paysdk.face.listener.CallbackListener;
import cn.uc.paysdk.face.permission.IPermissionRequest;
import cn.uc.paysdk.face.permission.PermissionProxy;
import cn.uc.paysdk.loader.DexLoader;
import cn.uc.paysdk.loader.LogUtil;

public class SDKActivity extends Activity implements IActivityControl {

    private static final String TAG = "SdkActivity";
    private static final int REQUEST_MODE_DEFAULT = 0;
    private static final int REQUEST_MODE_PROXY = 1;
    private static final String EXTRA_REQUEST_MODE = "requestMode";

    private IProxyBridge proxyBridge = null;
    private CallbackListener<Boolean, Bundle> listener = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window feature and flags are set before super.onCreate and before any content is set,
        // since requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 跟随调用方Activity的全屏状态
        if (CommonVars.activity != null && isFullScreen(CommonVars.activity.get())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        //软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().getDecorView().setDrawingCacheEnabled(true);
        //判断是否走权限请求流程
        Intent intent = getIntent();
        // The activity is attached only in proxy request mode, and only when the current
        // permission request implementation is also a bridge.
        if (intent != null && intent.getIntExtra(EXTRA_REQUEST_MODE, REQUEST_MODE_DEFAULT) == REQUEST_MODE_PROXY) {
            IPermissionRequest request = PermissionProxy.getInstance().getRequestImpl();
            if (request instanceof IProxyBridge) {
                proxyBridge = (IProxyBridge) request;
                proxyBridge.attach(this);
            }
        }
        // Dispatch happens only on a fresh start. A recreated instance, an intent without a data
        // bundle, or an unknown "from" key each finish the activity.
        if (null == savedInstanceState && null != getIntent()) {
            Bundle data = getIntent().getBundleExtra("data");
            if (data != null) {
                String from = data.getString("from");
                IDispatcher dispatcher = DexLoader.getInstance().getDispatcher(from);
                if (dispatcher != null) {
                    dispatcher.invoke(Commands.ActivityCallback, data, this, null);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    public static boolean isFullScreen(Activity activity) {
        // True only when the FLAG_FULLSCREEN bit is set in the window's attribute flags.
        return !(activity == null) && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Override
    public void setListener(CallbackListener<Boolean, Bundle> listener) {
        this.listener = listener;
    }

    @Override
    protected void onResume() {
        LogUtil.debug(TAG, "==onResume==");
        if (listener != null) {
            // Codes sent to the listener: 9 resume, 10 pause, 2 destroy, 6 finish, 14 back, 13
            // activity result, 15 permission result.
            listener.callback(9, null);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.debug(TAG, "==onPause==");
        if (listener != null) {
            listener.callback(10, null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug(TAG, "==onDestroy==");
        if (listener != null) {
            listener.callback(2, null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        LogUtil.debug(TAG, "==finish==");
        if (listener != null) {
            listener.callback(6, null);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug(TAG, "==onBackPressed==");
        if (listener != null) {
            // super is not called, so back does not close the activity by itself; closing is left
            // to the listener.
            listener.callback(14, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.debug(TAG, "==onKeyDown==");
        // A back key press also reports code 14 here. Returning false without calling super leaves
        // the event unconsumed.
        if (listener != null && KeyEvent.KEYCODE_BACK == keyCode) {
            listener.callback(14, null);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            Bundle extras = new Bundle();
            extras.putInt("requestCode", requestCode);
            extras.putInt("resultCode", resultCode);
            // The result intent's extras are nested under "data" only when an intent came back.
            if (data != null) {
                extras.putBundle("data", data.getExtras());
            }
            listener.callback(13, extras);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "==onRequestPermissionsResult==");
        if (listener != null) {
            Bundle data = new Bundle();
            data.putInt("requestCode", requestCode);
            data.putStringArray("permissions", permissions);
            data.putIntArray("grantResults", grantResults);
            listener.callback(15, data);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }




}
