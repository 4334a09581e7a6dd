/*
 * Runs the same WebView and SDK host as MainActivity, but keeps a cover image over the game until
 * the player is logged in. onCreate shows a blank page, and onInitResult sets isInit and calls
 * getGameInfor. That method fetches game info, may load a cover picture, and then calls login(). A
 * successful onAuthResult loads the real game URL, and mViewClient hides the cover 1500 ms after a
 * page from the game host finishes. A failed login sets isResLogin, so the next tap on the cover
 * retries login once. Logout shows the cover again, blanks the page and prompts for login.
 */
package com.n7277p.minigame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.n7277p.minigame.tools.DataUtils;
import com.n7277p.minigame.tools.MiniGameLog;
import com.n7277p.minigame.tools.MiniGameTools;
import com.n7277p.minigame.tools.ParamsTools;
import com.n7277p.minigame.tools.RequestTools;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277Game;
import com.n7277p.sdk.open.N7277Code;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.PayResult;
import com.n7277p.sdk.open.SDKListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityBG extends Activity {
    private final String TAG = "MiniGame MainActivity";
    private String mMiniGameUrl = "https://cdn.sdkhost.example/unite/h5sdk/%s/%s/sdk.html";
    private WebView mWebView;
    private ImageView mGameBGView;
    private LoginResult mLoginResult = null;
    private Button btn_logout;
    private Activity mActivity;
    /**
     * Set only in onInitResult; login() does nothing until it is true, so no login is attempted
     * before the SDK has initialised.
     */
    private boolean isInit = false;
    /**
     * Set by CODE_LOGIN_FAIL and cleared by the cover tap, so each failure allows exactly one
     * retry from a tap.
     */
    private boolean isResLogin = false;

    private void initSDK() {
        N7277Game.setSDKListener(mSDKListener);
        N7277Game.init(mActivity);
        N7277Game.onCreate(mActivity);
    }

    private void initView() {
        // 设置WebView
        mWebView = findViewById(MiniGameTools.getIdByName(mActivity, "id", "game_webview"));
        //4.4以上支持
        WebView.setWebContentsDebuggingEnabled(true);
        mWebView.addJavascriptInterface(new MiniGameJs(), "AggH5Game");// 注入接口，网页 上可以直接调用这个接口
        // Without this client, onPageFinished would not run and the cover would never be hidden.
        mWebView.setWebViewClient(mViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //初始化背景图
        mGameBGView = findViewById(MiniGameTools.getIdByName(mActivity, "id", "game_bgview"));
        // Taps do nothing unless the last login failed. Clearing the flag before calling login()
        // stops repeated taps from queuing several logins.
        mGameBGView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                N7277Log.eLog(TAG,"背景图被点击->");
                if(isResLogin){
                    isResLogin = false;
                    login();//点击背景重新调用登录
                }
            }
        });
    }

    private void loadH5Game(String url) {// 加载网页 小游戏，切换账号时再次加载
        // The parameter URL is always built, but a non-null url replaces it. For example,
        // "about:blank" blanks the page, while null loads the game with the current login result.
        String gameUrl = mMiniGameUrl + "?" + ParamsTools.getParams(mActivity, mLoginResult);
        if(url != null) gameUrl = url;
        MiniGameLog.d(TAG, gameUrl);
        mWebView.loadUrl(gameUrl);
    }

    private final WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // 游戏页面加载完成后延迟隐藏背景图
            if (url.contains("sdkhost.example")) {
                // The 1500 ms delay gives the game page time to draw before the cover is removed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivityBG.this.mGameBGView.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 1500);
            }
        }
    };

    private void login() {
        // Both guards must pass: the SDK is initialised and no user is stored. Otherwise the call
        // is ignored without error.
        if(!isInit) return;
        if (mLoginResult != null) return;// 避免多次弹出登录界面
        // Posts after 500 ms on the calling thread's looper, then switches to the main thread for
        // N7277Game.login.
        new Handler().postDelayed(new Runnable() {// 延迟后在主线程调用登录
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        N7277Game.login();
                    }
                });
            }
        }, 500);
    }

    // 获取游戏信息（背景图），完成后登录
    public void getGameInfor() {
        // Anonymous HashMap subclass filled in its initialiser; the values come from the shared
        // ParamsTools.mParams, so onCreate must have set it first.
        Map<String, String> params = new HashMap<String, String>() {
            {
                put("game_id", ParamsTools.mParams.getGame_id() + "");
                put("client_id", ParamsTools.mParams.getCurrChannel());
                // Seconds since the epoch as text, for example 12345678 ms gives "12345".
                put("time", System.currentTimeMillis() / 1000 + "");
            }
        };
        // The plain map is passed through DataUtils.encryptRequestData, and only the returned map
        // is posted.
        Map<String, String> result = DataUtils.encryptRequestData(params);
        String requestApi = "https://api.sdkhost.example/unite/AppInfo";
        RequestTools.getInstance().post(requestApi, result, new RequestTools.HttpCallback() {
            @Override
            public void onFailure(String err) {
                N7277Log.eLog(TAG, "获取游戏信息失败->" + err);
                // Login still proceeds when the request fails; the cover simply keeps its default
                // image.
                login();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("app_data")) {
                        JSONObject app_data = jsonObject.getJSONObject("app_data");
                        // The picture is loaded into the cover only when app_data holds a
                        // non-empty bg_img; missing keys fall through to login.
                        if (app_data.has("bg_img")) {
                            String bg_img = app_data.getString("bg_img");
                            if(!TextUtils.isEmpty(bg_img))
                                RequestTools.downloadImage(mGameBGView,bg_img);
                        }
                    }
                    // Login runs on success, on failure and on bad JSON, so fetching game info
                    // never blocks login.
                    login();
                } catch (JSONException e) {
                    N7277Log.eLog(TAG,"游戏信息返回数据异常->"+e.getMessage());
                    login();
                }
            }
        }, true);
    }

    private final SDKListener mSDKListener = new SDKListener() {
        @Override
        public void onResult(int code, final String msg) {
            super.onResult(code, msg);
            MiniGameLog.e(TAG, "onResult(); code=" + code + ", msg=" + msg);
            switch (code) {
                case N7277Code.CODE_INIT_SUCCESS:
                    MiniGameLog.d(TAG, "onResult 初始化成功");
                    break;
                case N7277Code.CODE_INIT_FAIL:
                    MiniGameLog.d(TAG, "onResult 初始化失败");
                    break;
                case N7277Code.CODE_LOGIN_SUCCESS:
                    MiniGameLog.d(TAG, "onResult 登录成功");
                    break;
                case N7277Code.CODE_LOGIN_FAIL:
                    // Marks the failure so the next tap on the cover calls login() again.
                    isResLogin = true;
                    MiniGameLog.d(TAG, "onResult 登录失败");
                    break;
                case N7277Code.CODE_EXIT_SUCCESS:
                    MiniGameLog.d(TAG, "onResult 退出成功");
                    break;
                case N7277Code.CODE_LOGOUT_SUCCESS:
                    MiniGameLog.d(TAG, "onResult 注销成功");
                    break;
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
            mLoginResult = null;
            MiniGameLog.e(TAG, "onLogout();");
            // 游戏完成注销/切换帐号操作
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginResult = null;
                    // The cover comes back before the page is blanked, so the old game is not seen
                    // while waiting for the new login.
                    mGameBGView.setVisibility(View.VISIBLE);
                    // Blanks the page instead of reloading the game, so no game runs until the
                    // next successful auth.
                    loadH5Game("about:blank");// 页面置空
                    login();
                }
            });
        }

        @Override
        public void onAuthResult(final LoginResult loginResult) {
            super.onAuthResult(loginResult);
            String loginInfo = "UserID=" + loginResult.getGame_uid();
            MiniGameLog.d(TAG, "onAuthResult(); " + loginInfo);
            if (loginResult.isSuc()) {
                mLoginResult = loginResult;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // null makes loadH5Game build the game URL with the newly stored login
                        // result.
                        loadH5Game(null);
                    }
                });
            }
        }

        @Override
        public void onInitResult(InitResult initResult) {
            super.onInitResult(initResult);
            MiniGameLog.d(TAG, "onInitResult(); result.extension=" + initResult.getExtension());
            // 判断是否有退出框显示
            if (initResult.isSDKExit()) {
                MiniGameLog.d(TAG, "onInitResult->有退出框显示");
            }
            // The flag is set before getGameInfor, because the login() calls made from its
            // callbacks check it.
            isInit = true;
            // Login now waits until the game-info request finishes or fails, instead of being
            // called here.
            getGameInfor();
        }

        @Override
        public void onPayResult(final PayResult payResult) {
            super.onPayResult(payResult);
            MiniGameLog.e(TAG, "onPayResult(); result.productName=" + payResult.getProductName());
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            // Ends the activity and then the whole process; back presses only request exit, so
            // this is where the app closes.
            finish();
            System.exit(0);
        }

    };

    @SuppressLint({"SetJavaScriptEnabled", "ApplySharedPref"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // 从配置文件获取相关参数，并初始化全局参数
        Map<String, String> cfg = ParamsTools.getAssetPropConfig(MainActivityBG.this, "n7277p_config.properties");
        ParamsTools.mParams = new N7277Params(cfg);
        // 展示内容
        setContentView(MiniGameTools.getIdByName(mActivity, "layout", "minigame_activity_main_bg"));
        initView();

        // 初始化SDK
        initSDK();

        String minigame_url = MiniGameTools.getMetaData(mActivity, "minigame_url");
        if (!TextUtils.isEmpty(minigame_url)) {
            mMiniGameUrl = minigame_url;
        }
        // Fills the game id and channel into the template or into the meta-data override, which
        // needs its own two %s slots.
        mMiniGameUrl = String.format(mMiniGameUrl, ParamsTools.mParams.getGame_id(), ParamsTools.mParams.getCurrChannel());
        // Starts on a blank page; the game URL is loaded only after a successful auth.
        loadH5Game("about:blank");
    }

    /* 游戏生命周期、横竖屏切换监听 */
    @Override
    public void onRestart() {
        N7277Game.onRestart(this);
        super.onRestart();
    }

    @Override
    public void onStop() {
        N7277Game.onStop(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        N7277Game.onStart(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        N7277Game.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        N7277Game.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        N7277Game.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        N7277Game.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        N7277Game.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        N7277Game.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        MiniGameLog.d(TAG, "OnBackPressed.");
        // The back button asks the SDK to exit and does not call super, so the activity stays open
        // until onExitResult.
        N7277Game.onBackPressed(this);
        N7277Game.exit();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back key down also requests exit; the false return leaves the event unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            N7277Game.exit();
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        N7277Game.onNewIntent(this, newIntent);
        super.onNewIntent(newIntent);
    }
}
