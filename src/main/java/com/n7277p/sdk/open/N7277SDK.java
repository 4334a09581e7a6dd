/*
 * Runs a game SDK's startup and session life cycle as one shared object. The application hooks
 * come first: onAppAttachBaseContext stores the Application and loads a properties file into
 * GlobalConfig.params, which init and initGame later read. init chains two HTTP requests, a domain
 * request and then a game init request. A successful game init picks the user and pay adapters,
 * creates plugins and may show a notice. Login, logout, pay and other results flow back through
 * the on... methods, which update the stored login state and pass each event to every registered
 * ISdkListener in registration order.
 */
package com.n7277p.sdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velraria.sdk.ChannelUserAdapter;
import com.velraria.sdk.ApiTracker;
import com.n7277p.sdk.adapter.BasePayAdapter;
import com.n7277p.sdk.adapter.BaseUserAdapter;
import com.velraria.sdk.ParamSigner;
import com.velraria.sdk.PluginFactory;
import com.velraria.sdk.PluginScanner;
import com.velraria.sdk.ToastUtil;
import com.velraria.sdk.AndroidUtils;
import com.velraria.sdk.SdkInitResult;
import com.velraria.sdk.GlobalConfig;
import com.n7277p.sdk.defaultSdk.ActivityCallBack;
import com.velraria.sdk.DefaultUserAdapter;
import com.velraria.sdk.DefaultPayAdapter;
import com.velraria.sdk.NoticeDialog;
import com.n7277p.sdk.interfaces.IApplicationListener;
import com.n7277p.sdk.interfaces.ISdkListener;
import com.n7277p.sdk.interfaces.LoginResultListener;
import com.velraria.sdk.RequestParams;
import com.velraria.sdk.ApiUrls;
import com.velraria.sdk.HttpClient;
import com.velraria.sdk.PayManager;
import com.velraria.sdk.DomainRequestCallback;
import com.velraria.sdk.OnlineRequestCallback;
import com.velraria.sdk.InitGameRequestCallback;
import com.velraria.sdk.LoginRequestCallback;
import com.velraria.sdk.DomainCallback;
import com.velraria.sdk.InitCallback;
import com.velraria.sdk.LoginCallback;
import com.velraria.sdk.SdkSession;
import com.velraria.sdk.PluginHolder;
import com.n7277p.sdk.utils.oaid.DeviceIdentifier;
import com.velraria.sdk.GameCallbackManager;
import com.velraria.sdk.PluginModule;
import com.velraria.sdk.ReportPlugin;
import com.velraria.sdk.PayAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class N7277SDK {

    /**
     * Set only by a successful onAuthResult and cleared by onLogout; isLogin treats the user as
     * logged in only when this result has a non-empty token.
     */
    public LoginResult mLoginResult = null;
    public SdkInitResult mInitResult = null;
    /**
     * True after onLogout until the next successful onAuthResult; while it is set, isLogin shows a
     * blocking dialog that ends the process instead of checking the token.
     */
    public boolean isSwitch = false;

    /**
     * Created lazily by getInstance on its first call; the constructor is private, so this is the
     * only instance.
     */
    private static N7277SDK instance;

    // 保存SDK监听器，注册后不能取消
    private final List<ISdkListener> listeners = new ArrayList<>();
    // 主线程Handler
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * 初始化是否完成
     */
    public boolean isInitFinish = false;

    private Activity mActivity;
    /**
     * Holds the first non-null Application passed to setApplication; later calls do not replace
     * it.
     */
    private Application mApplication;
    public boolean logcat = false;
    /**
     * The last result given to onInitResult, kept for later reads.
     */
    public InitResult initResult;

    private N7277SDK() {
    }

    /**
     * Schedules one online report, and only when called during 00:00, the first minute of the day,
     * because the check needs hour 0 and minute 0. The report is sent after a random delay from 0
     * to 299999 ms, which spreads the requests over about five minutes.
     */
    private void checkOnline(){
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        if(h == 0 && m <= 0){
            Random rand = new Random();
            int delay = rand.nextInt(300000);

            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PayManager payManager = PayManager.getInstance();
                    HashMap<String, String> params = RequestParams.buildParams();
                    HttpClient.getInstance().post(ApiUrls.getOnlineUrl(), params, new OnlineRequestCallback(payManager), true);
                }
            }, delay);
        }
    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static N7277SDK getInstance() {
        if (instance == null) {
            instance = new N7277SDK();
        }
        return instance;
    }

    /**
     * Posts the signed init-game request. On success with a non-null result it stores mInitResult,
     * picks adapters, creates plugins and checks notice type "1". A null result is dropped without
     * any callback, and a failure is reported through onResult with CODE_INIT_FAIL.
     */
    private void initGame() {
        N7277Log.log("initGame");
        PayManager payManager = PayManager.getInstance();
        InitCallback callback = new InitCallback() {
            @Override
            public void onFailed(String msg) {
                N7277Log.log("initGame failed:"+msg);
                onResult(N7277Code.CODE_INIT_FAIL, msg);
            }

            @Override
            public void onSuccess(SdkInitResult result) {
                N7277Log.log("initGame success");
                if(result != null){
                    mInitResult = result;

                    // 确保插件工厂已创建
                    PluginFactory.getInstance();

                    try {
                        N7277Log.wLog("loadPlugin", "start load channel plugin info");
                        GameCallbackManager cbm = GameCallbackManager.getInstance();
                        // When the current channel is "1", the default user adapter is used
                        // directly. Otherwise PluginScanner searches for a ChannelUserAdapter
                        // plugin, and the default adapter is the fallback when none is found.
                        if(GlobalConfig.params.getCurrChannel().equals("1")){
                            cbm.userAdapter = new DefaultUserAdapter(getInstance().getActivity());
                        }else{
                            cbm.userAdapter = PluginScanner.findPlugin(getInstance().getActivity(), ChannelUserAdapter.class, BaseUserAdapter.class);
                            if(cbm.userAdapter == null){
                                cbm.userAdapter = new DefaultUserAdapter(getInstance().getActivity());
                            }
                        }

                        if(GlobalConfig.params.getCurrChannel().equals("1")){
                            payManager.payAdapter = new DefaultPayAdapter();
                        }else{
                            // The same choice is made for payment: the default adapter is used
                            // when the channel is "1" or when no PayAdapter plugin is found.
                            payManager.payAdapter = PluginScanner.findPlugin(getInstance().getActivity(), PayAdapter.class, BasePayAdapter.class);
                            if(payManager.payAdapter == null){
                                payManager.payAdapter = new DefaultPayAdapter();
                            }
                        }

                        // Plugins are created by number from PluginFactory and cast to their
                        // expected types; a wrong type throws here, and the catch below then skips
                        // the rest of this block.
                        SdkSession.getInstance().pluginModule = (PluginModule) PluginFactory.getInstance().createPlugin(5);

                        if(PluginHolder.instance == null){
                            PluginHolder.instance = new PluginHolder();
                        }

                        PluginHolder.instance.reportPlugin = (ReportPlugin) PluginFactory.getInstance().createPlugin(6);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    checkNotice("1");
                }
            }
        };
        // Signing happens after all params are built, so the signature covers every field sent.
        Map<String, String> params = ParamSigner.sign(RequestParams.buildParams());
        HttpClient.getInstance().post(ApiUrls.getInitGameUrl(), params, new InitGameRequestCallback(payManager, callback), true);
    }

    /**
     * 初始化
     */
    private void initSDK() {
        //初始化
        N7277Log.log("initDomain");
        PayManager payManager = PayManager.getInstance();
        // The domain request runs first and only its success starts initGame; a failure goes to
        // onResult with CODE_INIT_FAIL, so the game init request is never sent.
        DomainCallback callback = new DomainCallback() {
            @Override
            public void onFailed(String msg) {
                onResult(N7277Code.CODE_INIT_FAIL, msg);
            }

            @Override
            public void onSuccess(String result) {
                initGame();
            }
        };
        HashMap<String, String> params = RequestParams.buildParams();
        // Unlike the other requests, these params are sent unsigned and the last flag is false.
        HttpClient.getInstance().post("https://config.platform.example", params, new DomainRequestCallback(payManager, callback), false);
    }


    /**
     * 反射创建Application实例
     */
    private IApplicationListener newApplicationInstance(Application application, String className) {
        // Returns null for a null or empty name, and also for any class-loading or instantiation
        // failure after printing the error.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        // A leading dot makes the name relative to GlobalConfig.sdkPackageName, so ".Foo" with
        // package name "a.b" becomes "a.b.Foo".
        if (className.startsWith(".")) {
            className = GlobalConfig.sdkPackageName + className;
        }
        try {
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void onAppCreate(Application application) {
        setApplication(application);
    }

    /**
     * Shows a dialog that cannot be cancelled, whose only button ends the app. It needs mActivity,
     * which init sets.
     */
    private void showGameErrorDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("游戏异常")
                .setMessage("游戏运行异常，请重新启动游戏")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and those below it in the same task
                        // before System.exit stops the process.
                        mActivity.finishAffinity();
                        System.exit(0);
                    }
                });
        dialog.create().show();
    }

    private void startCheckGameActivity(){
        // Tracking failures are only printed, so they never stop init.
        try {
            ApiTracker.getInstance().track("init");
            ApiTracker.getInstance().startCheck(mActivity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Application初始化 */
    public void appCreate(Application app) {
        if (app == null) {
            throw new NullPointerException("application can't be null!");
        }
        // Stores app only if no Application was stored yet.
        onAppCreate(app);

        // Because it runs here, the online report is scheduled only when the app process starts
        // during the first minute of the day.
        checkOnline();

        try {
            // Looks up the hidden PackageParser$Package constructor and makes it accessible; the
            // result is not kept, and failures are printed.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Sets the mHiddenApiWarningShown flag on the current ActivityThread object through
            // reflection; any failure is ignored.
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            activityThreadMethod.setAccessible(true);
            Object activityThread = activityThreadMethod.invoke(null);
            Field mHiddenApiWarningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the notice from the last init result when its ntp equals the given type; init success
     * passes "1" and a successful login passes "3". Does nothing before init succeeds or when the
     * result has no notice.
     */
    public void checkNotice(String ntp){
        if(this.mInitResult == null){
            return;
        }

        SdkInitResult.Notice notice = this.mInitResult.notice;
        if(notice == null){
            return;
        }

        if(notice.ntp.equals(ntp)){
            new NoticeDialog(mActivity, notice.url).show();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    public LoginResult getLoginResult() {
        return this.mLoginResult;
    }

    /**
     * 执行SDK初始化
     */
    public void init(Activity activity) {
        // Returns at once after onInitResult has run, so later calls neither replace mActivity nor
        // send the requests again.
        if (isInitFinish) {
            return;
        }

        mActivity = activity;

        // Device identifier registration uses mApplication, so onAppAttachBaseContext or appCreate
        // must have stored it first.
        if (GlobalConfig.params.getInitOaid() != 1) {
            //根据配置决定是否注册设备标识
            DeviceIdentifier.register(mApplication);
        }
        startCheckGameActivity();
        initSDK();
    }

    public boolean isLogin() {
        LoginResult loginResult = N7277SDK.getInstance().getLoginResult();
        if(isSwitch){
            showGameErrorDialog();
            return false;
        }else{
            // Needs a stored result with a non-empty token; otherwise a toast asks the user to log
            // in and false is returned.
            boolean ok = loginResult != null && !TextUtils.isEmpty(loginResult.getToken());
            if(!ok){
                ToastUtil.showToast("请先登录");
            }

            return ok;
        }
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Registers the activity callbacks and stores the application before anything else reads
        // them.
        ActivityCallBack.getInstance().registerActivityCallBack(app);
        setApplication(app);

        // 确保插件工厂已创建
        PluginFactory.getInstance();

        // Falls back to the default properties file when the main one yields null, and shows a
        // toast when the fallback is used. GlobalConfig.params is replaced on every call.
        Map<String, String> propsMap = AndroidUtils.loadProperties(base, "n7277p_config.properties");
        if (propsMap == null) {
            propsMap = AndroidUtils.loadProperties(base, "n7277p_config_default.properties");
            ToastUtil.showToast("读取聚合配置");
        }
        GlobalConfig.params = new N7277Params(propsMap);
    }

    public void onAppConfigurationChanged(Application app, Configuration newConfig) {

    }

    public void onAuthResult(LoginResult result) {
        // Only successful results are stored and clear isSwitch; every listener is told whether or
        // not it succeeded.
        if (result.isSuc()) {
            mLoginResult = result;
            isSwitch = false;
            N7277SDK.getInstance().checkNotice("3");
        }
        for (ISdkListener listener : listeners) {
            listener.onAuthResult(result);
        }
    }

    public void onExitResult() {
        for (ISdkListener listener : listeners) {
            listener.onExitResult();
        }
    }

    /**
     * The only place that sets isInitFinish to true; after it, init returns early and
     * setSDKListener ignores new listeners.
     */
    public void onInitResult(InitResult result) {
        this.initResult = result;
        isInitFinish = true;
        for (ISdkListener listener : listeners) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(Map<String, String> user){
        this.onLoginResult(user, null);
    }

    /**
     * Sends the channel's user map to the backend login API. Success goes through onAuthResult
     * before the optional listener's onLoginSuccess. Failure shows the message as a toast and
     * passes CODE_LOGIN_FAIL to the listener, which may be null.
     */
    public void onLoginResult(Map<String, String> user, LoginResultListener listener){
        //调用后端登录接口
        PayManager payManager = PayManager.getInstance();
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onFailed(String results) {
                ToastUtil.showToast(results);
                if(listener != null){
                    listener.onLoginFail(N7277Code.CODE_LOGIN_FAIL, results);
                }
            }

            @Override
            public void onSuccess(LoginResult results) {
                N7277SDK.getInstance().onAuthResult(results);
                if(listener != null){
                    listener.onLoginSuccess();
                }
            }
        };
        Map params = RequestParams.buildParams();
        // For user {"uid":"42"}, client_uid becomes "42" and extension carries the whole map as
        // JSON; both are added before signing.
        params.put("client_uid", user.get("uid"));
        params.put("extension", ParamSigner.toJsonString(user));
        Map<String, String> signedParams = ParamSigner.sign(params);
        HttpClient.getInstance().post(ApiUrls.getLoginUrl(), signedParams, new LoginRequestCallback(payManager, callback), true);
    }

    /**
     * Clears the login and sets isSwitch, so isLogin shows the exit dialog until a new successful
     * auth.
     */
    public void onLogout() {
        mLoginResult = null;
        isSwitch = true;
        for (ISdkListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onPayResult(PayResult result) {
        for (ISdkListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    public void onResult(int code, String msg) {
        N7277Log.wLog("N7277P SDK", msg);
        // Only init and login failures also show a toast; every code is logged and forwarded.
        if (code == N7277Code.CODE_INIT_FAIL || code == N7277Code.CODE_LOGIN_FAIL) {
            ToastUtil.showToast(msg);
        }
        for (ISdkListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onSubmitRole(int flag, String msg) {
        for (ISdkListener listener : listeners) {
            listener.onSubmitRole(flag, msg);
        }
    }

    /**
     * Queues action on the main looper even when called from the main thread, so it runs after the
     * current message finishes.
     */
    public void runOnMainThread(Runnable action) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(action);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(action);
        }
    }

    /**
     * Keeps the first non-null application; later calls are ignored, even with a different
     * instance.
     */
    public void setApplication(Application application) {
        if (mApplication == null) {
            mApplication = application;
        }
    }

    /**
     * 设置SDK监听器<p>
     * 初始化完成后不再接受新的监听器
     */
    public void setSDKListener(ISdkListener listener) {
        // Listeners must be registered before onInitResult runs, and later ones are dropped
        // without notice. A listener already present, as judged by equals, is not added twice.
        if(isInitFinish){
            return;
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
