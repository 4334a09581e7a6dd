/*
 * Starts, pays through and shuts down a payment SDK whose real work is done by dispatchers from
 * DexLoader, looked up by Commands values. initSDK and jsPay check their inputs, load the native
 * helper, fill CommonVars, then start a worker thread that runs an upgrade check. That check goes
 * through UpgradeCallback into initCore, which runs the InitSdk or JsPay dispatcher and starts
 * SDKService when it succeeds. pay and exitSDK assume an earlier init has filled the dispatchers
 * and CommonVars. Each init stage records its outcome through InitLog, keyed by the user data
 * saved for the current SDK_VERSION, with a step number.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.loader.DexLoader;
import cn.uc.paysdk.loader.LogUtil;
import cn.uc.paysdk.loader.NativeHelper;
import cn.uc.paysdk.loader.PayUtils;
import cn.uc.paysdk.loader.StatReporter;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.SdkUpgradeController;

public class SDKCore {

    public static void registerEnvironment(Application application){
    }

    /**
     * Returns the same literal that the init log message and every StatReporter call in this class
     * use as the shell version.
     */
    public String getShellVersion(){
        return "7.0.4.0";
    }

    public String getSdkVersion(){
        // Returns the plugin version held in CommonVars; initSDK logs it as "plugin ver" right
        // after PayUtils.readSdkVersion runs.
        return CommonVars.SDK_VERSION;
    }

    /**
     * Created on first use by an upgrade check and shared by initSDK, jsPay and UpgradeCallback,
     * so later checks reuse one controller.
     */
    private static SdkUpgradeController sUpgradeCtrl;

    private static final String TAG = "ugpsdk";
    private SDKCore(){
    }

    /**
     * Calls the listener directly, with no null check and no catch, unlike callbackError.
     */
    private static void notifyError(SDKCallbackListener listener, SDKError err){
        listener.onErrorResponse(err);
    }

    /**
     * Runs in the caller's thread only up to the start of the worker thread, so the listener's
     * result arrives later. step records how far setup got, and errMsg records the last problem;
     * the finally block turns these into an InitLog failure.
     */
    public static void initSDK(final Activity activity,final Intent in,final SDKCallbackListener listener) throws SDKError{

        Log.d(TAG, "ugpsdk 7.0.4.0 init");

        int step = 0;
        String errMsg = "";
        try {
            if(activity!=null){
                step = 0;
                CommonVars.setContext(activity);

                if(in != null && in.hasExtra("game_id")){
                    CommonVars.GAME_ID = in.getStringExtra("game_id");
                }

                PayUtils.readSdkVersion(activity);

                Log.d(TAG,"plugin ver:" + CommonVars.SDK_VERSION);
                Logger.init("shell_logs");

                InitLog.start(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), in);
                PayUtils.cleanupOldSdk(activity.getApplicationContext());

                // Any SDKError thrown in this try is caught by the catch below, which resets step
                // to 9. A null listener therefore gets no callback, and the failure is only
                // logged.
                step = 1;
                if(listener == null){
                    errMsg = "listen is null";
                    Log.w(TAG,errMsg);
                    throw new SDKError("初始化回调监听为空!");
                }
                step = 3;
                // A missing bundle is logged but does not stop init. The worker thread still
                // starts, with a null bundle.
                final Bundle bundle = in.getExtras();
                if(bundle!=null){
                    // If the native load fails, init still goes on. errMsg is kept, so the finally
                    // block records step 5, for example with a non-OK result code.
                    step = 5;
                    int res = NativeHelper.loadAndInit(activity.getApplicationContext(), bundle);
                    if(res != NativeHelper.RESULT_OK){
                        errMsg = "Native So 加载失败";
                        Log.w(TAG,"Native So 加载失败:" + res);
                    }

                    // Fills in the default channel only when the caller gave none, and before
                    // initVars reads the bundle.
                    if(!bundle.containsKey("ci")){
                        bundle.putString("ci",CommonVars.GAME_SDK_CI);
                    }

                    CommonVars.initVars(activity, bundle);

                }else{
                    errMsg = "Intent is null";
                    Log.w(TAG,errMsg);
                }

                // Runs the upgrade check and core init off the calling thread; listener callbacks
                // may come from this thread or from dispatcher callbacks.
                Thread thr = new Thread(new Runnable(){

                    @Override public void run() {
                        // 检查是否有升级
                        checkAndUpgrade(activity, bundle, false, listener);
                    }
                });
                thr.setName("InitSdkThread");
                thr.start();
            }else{
                step = 2;
                errMsg = "context is null";
                Log.w(TAG,"context is null");
                throw new SDKError("context为空!");
            }
        } catch (Exception err) {
            // Overwrites step and errMsg, so any exception is recorded as step 9, with its message
            // appended when it has one.
            step = 9;
            errMsg = "初始化准备参数过程出错:";

            if(!TextUtils.isEmpty(err.getMessage())){
                errMsg += err.getMessage();
            }

            Log.w(TAG, errMsg + ":" + err.getMessage());
            if(listener != null) listener.onErrorResponse(new SDKError(errMsg,-258));
        } finally {
            // Step 0 is never recorded. On the normal path this fires only when errMsg was set,
            // for example step 3 when the bundle is missing.
            if(step>0 && !TextUtils.isEmpty(errMsg)){
                InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), step, errMsg);
            }
        }
    }

    /**
     * 做升级检测
     */
    static void checkAndUpgrade(final Activity activity, final Bundle bundle, boolean isJsPay, final SDKCallbackListener listener) {
        // Builds the controller lazily from this activity and then checks for an upgrade before
        // the dispatchers are created.
        if (sUpgradeCtrl == null) {
            sUpgradeCtrl = new SdkUpgradeController(activity);
        }
        sUpgradeCtrl.checkUpgrade();
        if (DexLoader.getInstance().createDispatchers() != null) {
            IDispatcher pay = DexLoader.getInstance().getDispatcher(Commands.CheckAndDownload);
            // If the upgrade module is missing, this is reported and init goes straight on; a
            // missing upgrade step does not block init.
            if (pay == null) {
                LogUtil.warn(TAG, 5007, "获取检查升级模块失败");
                StatReporter.report("upgrade", "upgrade.load_module_error", "", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                initCore(activity, bundle, isJsPay, listener);
                return;
            }
            LogUtil.info(TAG, "开始调用检查升级接口：CheckAndDownload");
            UpgradeCallback upgradeCallback = new UpgradeCallback(activity, bundle, isJsPay, listener);
            pay.invoke(Commands.CheckAndDownload, bundle, activity, upgradeCallback);
        } else {
            // Failure to create any dispatchers is terminal here: the listener gets an error and
            // step 6 is logged, and initCore never runs.
            LogUtil.warn(TAG, 5008, "加载模块失败!");
            notifyError(listener, new SDKError("加载模块失败!"));
            InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "核心插件加载失败");
        }
    }

    /**
     * Carries the init arguments across the asynchronous CheckAndDownload call, so init resumes in
     * initCore whatever the upgrade outcome.
     */
    static class UpgradeCallback implements SDKCallbackListener {

        private final SDKCallbackListener listener;
        private final Activity activity;
        private final Bundle bundle;
        private final boolean isJsPay;

        public UpgradeCallback(Activity activity, Bundle bundle, boolean isJsPay, SDKCallbackListener listener) {
            this.activity = activity;
            this.bundle = bundle;
            this.listener = listener;
            this.isJsPay = isJsPay;
        }

        @Override
        public void onSuccessful(int code, Response res) {
            LogUtil.info(TAG, "检查升级成功!");
            StatReporter.report("upgrade", "upgrade.successful", "", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            // Code 1 makes the loader release and reload before init, so the dispatchers come from
            // newly loaded code. Any other success code reuses the dispatchers already loaded.
            if (code == 1) {
                sUpgradeCtrl.checkUpgrade();
                DexLoader.release();
                if (DexLoader.getInstance().init()) {
                    if (DexLoader.getInstance().createDispatchers() != null) {
                        initCore(activity, bundle, isJsPay, listener);
                    } else {
                        Log.w(TAG, "升级后，加载Core模块失败!");
                        InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "升级后加载核心模块失败!");
                        notifyError(listener, new SDKError("加载核心模块失败!"));
                    }
                } else {
                    Log.w(TAG, "升级后，加载Core模块失败!");
                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "升级后加载核心模块失败!");
                    notifyError(listener, new SDKError("加载核心模块失败!"));
                }
            } else {
                initCore(activity, bundle, isJsPay, listener);
            }
        }

        @Override
        public void onErrorResponse(SDKError err) {
            Log.w(TAG, "升级模块失败!" + err.getMessage());
            initCore(activity, bundle, isJsPay, listener);
        }

    }

    public static void setDebugMode(boolean isDebug) {
        CommonVars.debugMode = isDebug;
    }

    /**
     * Same flow as initSDK with the JsPay command, but every input failure is reported to the
     * listener and stops the call. A null listener throws out of the method instead.
     */
    public static void jsPay(final Activity activity, String payInfo, Intent in, final SDKCallbackListener listener) throws Exception {
        PayUtils.cleanupOldSdk(activity.getApplicationContext());

        if (listener == null) {
            throw new SDKError("初始化回调监听为空!");
        }
        if (activity == null) {
            Log.w(TAG, "初始化上下文对象为空!");
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
            return;
        }
        if (in == null) {
            Log.w(TAG, "初始化Intent对象为空!");
            listener.onErrorResponse(new SDKError("初始化Intent对象为空!", 4096));
            return;
        }

        if (TextUtils.isEmpty(payInfo)) {
            Log.w(TAG, "PayInfo数据为空!");
            listener.onErrorResponse(new SDKError("PayInfo数据为空!", 4096));
            return;
        }

        // Copies payInfo into the intent's extras, so the bundle read next is expected to hold the
        // parsed values.
        PayUtils.parseQueryToIntent(payInfo, in);

        final Bundle bundle = in.getExtras();

        if(!bundle.containsKey("ci")){
            bundle.putString("ci",CommonVars.GAME_SDK_CI);
        }

        // Adds the raw payInfo string to the bundle under "pay_info", in addition to its parsed
        // values.
        bundle.putString("pay_info", payInfo);

        int res = NativeHelper.loadAndInit(activity, bundle);
        // Unlike initSDK, a native load failure aborts here with code 4114.
        if (res != NativeHelper.RESULT_OK) {
            Log.w(TAG, "so 初始化失败! code=" + res);
            listener.onErrorResponse(new SDKError("so 初始化失败! code=" + res, 4114));
            return;
        }
        CommonVars.initVars(activity, bundle);
        Logger.init("shell_logs");
        Thread thr = new Thread(new Runnable(){

            // Repeats checkAndUpgrade with isJsPay fixed to true; it differs only in the "jspay"
            // stat field and the InitLog message.
            @Override public void run() {
                // 检查是否有升级
                if (sUpgradeCtrl == null) {
                    sUpgradeCtrl = new SdkUpgradeController(activity);
                }
                sUpgradeCtrl.checkUpgrade();
                if (DexLoader.getInstance().createDispatchers() != null) {
                    IDispatcher pay = DexLoader.getInstance().getDispatcher(Commands.CheckAndDownload);
                    if (pay == null) {
                        LogUtil.warn(TAG, 5007, "获取检查升级模块失败");
                        StatReporter.report("upgrade", "upgrade.load_module_error", "jspay", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                        initCore(activity, bundle, true, listener);
                        return;
                    }
                    LogUtil.info(TAG, "开始调用检查升级接口：CheckAndDownload");
                    pay.invoke(Commands.CheckAndDownload, bundle, activity, new UpgradeCallback(activity, bundle, true, listener));
                } else {
                    LogUtil.warn(TAG, 5008, "加载模块失败!");
                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 6, "jspay 加载核心模块失败1!");
                    notifyError(listener, new SDKError("加载模块失败!"));
                }
            }
        });
        thr.start();
    }

    /**
     * Needs a prior successful init, because the Pay dispatcher comes from the loader. Input
     * errors use codes 4100 to 4103, and a missing dispatcher uses 4097. The finally block records
     * PayLog.start for every path, including early returns and the thrown error.
     */
    public static void pay(Activity activity, Intent intent,final SDKCallbackListener listener) throws Exception {
        try {
            Log.d(TAG, "ugpsdk pay");
            // This is the only failure here that throws to the caller, because there is no
            // listener to tell.
            if (listener == null) {
                PayLog.openFail(1, "callBack is null");
                throw new SDKError("callBack is null", 4100);
            }
            if (activity == null) {
                PayLog.openFail(2, "context is null");
                callbackError(new SDKError("context is null", 4101), listener);
                return;
            }
            if (intent == null) {
                PayLog.openFail(3, "intent is null");
                callbackError(new SDKError("intent is null", 4102), listener);
                return;
            }
            Bundle extras = intent.getExtras();
            if (intent.getExtras() == null) {
                PayLog.openFail(4, "params is null");
                callbackError(new SDKError("params is null", 4103), listener);
                return;
            }

            // initVars runs before the default channel is added, so it sees the extras as the
            // caller passed them.
            CommonVars.initVars(activity, extras);

            if(!extras.containsKey("ci")){
                extras.putString("ci",CommonVars.GAME_SDK_CI);
            }

            // 获取支付模块
            IDispatcher func = DexLoader.getInstance().getDispatcher(Commands.Pay);
            if (func == null) {
                PayLog.openFail(6, "plugin load error");
                LogUtil.error(TAG, 5011, "SDK未初始化成功，请重新初始化!");
                callbackError(new SDKError("SDK未初始化成功，请重新初始化!", 4097), listener);
                return;
            }

            func.invoke(Commands.Pay, extras, activity,
                    new SDKCallbackListener() {
                @Override
                public void onSuccessful(int code, Response res) {
                    // Code 4111 marks only that the pay screen opened; it is logged and not passed
                    // on, so the caller hears only the final result.
                    if (code == 4111) {
                        PayLog.openSuc();
                    } else {
                        PayLog.paySuc(res);
                        listener.onSuccessful(code,res);
                    }
                }

                @Override
                public void onErrorResponse(SDKError err) {
                    // Error code 4112 is an open failure and is kept from the listener. Every
                    // other error, null included, is logged as a pay failure and forwarded.
                    if (err != null && err.getCode() == 4112){
                        PayLog.openFail(err.getCode(), err.getMessage());
                    } else {
                        PayLog.payFail(err);
                        listener.onErrorResponse(err);
                    }
                }
            });
        } finally {
            PayLog.start(intent);
        }
    }

    /**
     * Does nothing until CommonVars.context has been set, as initSDK does. It stops SDKService
     * even when no exit dispatcher is found, and it only prints exceptions.
     */
    public static void exitSDK(Activity activity) {
        if (CommonVars.context == null)
            return;
        IDispatcher exitAction = DexLoader.getInstance().getDispatcher(Commands.ExitSdk);
        try {
            if (exitAction != null) {
                exitAction.invoke(Commands.ExitSdk, null, null, null);
            }
            Intent intent = new Intent(CommonVars.context, SDKService.class);
            CommonVars.context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Final init stage, shared by the normal and jsPay paths. Failures use step 6 for a missing
     * dispatcher, 8 for an error from the plugin and 9 for a thrown exception.
     */
    private static void initCore(final Activity activity, Bundle bundle, boolean isJsPay, final SDKCallbackListener listener) {

        try {
            SdkListener.getSdkListener().init(activity.getApplication());

            Commands cmd = Commands.InitSdk;
            if (isJsPay) {
                cmd = Commands.JsPay;
            }
            IDispatcher func = DexLoader.getInstance().getDispatcher(cmd);
            if (func == null) {
                LogUtil.error(TAG, 5012, "获取不到初始化函数!");
                InitLog.fail(SharePreferenceCustom.getUserdata(activity.getApplicationContext(), CommonVars.SDK_VERSION), 6, "dispatcher is null");
                listener.onErrorResponse(new SDKError("获取不到初始化函数!"));
                return;
            }

            func.invoke(cmd, bundle, activity, new SDKCallbackListener() {

                @Override
                public void onSuccessful(int code, Response res) {
                    // Code 4113 skips starting SDKService and calling the listener, but it is
                    // still logged as success and clears the saved user data.
                    if (code != 4113) {
                        LogUtil.info(TAG, "初始化成功，启动SDKService!");
                        Intent intent = new Intent(activity, SDKService.class);
                        activity.startService(intent);
                        listener.onSuccessful(code, res);
                    }
                    InitLog.suc(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION));
                    // Clears the user data stored under this SDK_VERSION key; InitLog calls read
                    // from that same key.
                    SharePreferenceCustom.saveUserdata(activity, CommonVars.SDK_VERSION, "");
                }

                @Override
                public void onErrorResponse(SDKError err) {
                    LogUtil.error(TAG, 5013, "初始化SDK过程失败!");
                    listener.onErrorResponse(err);
                    InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 8, "plugin run error");
                }
            });
        } catch (Exception e) {
            LogUtil.error(TAG, 5013, e.getMessage());
            InitLog.fail(SharePreferenceCustom.getUserdata(activity, CommonVars.SDK_VERSION), 9, e.getMessage());
            listener.onErrorResponse(new SDKError(e.getMessage()));
        }
    }

    /**
     * Ignores a null listener and logs any Throwable the listener throws, so reporting an error
     * never throws out of pay.
     */
    private static void callbackError(SDKError err, SDKCallbackListener listener) {
        if (listener != null) {
            try {
                listener.onErrorResponse(err);
                return;
            } catch (Throwable t) {
                LogUtil.info(TAG, t.getMessage());
            }
        }
    }
}
