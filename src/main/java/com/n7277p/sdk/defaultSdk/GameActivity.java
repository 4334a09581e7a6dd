/*
 * Full-screen Activity that hosts a WebView page named by the "url" extra and exposes itself to
 * that page's scripts as js2java. The page drives login and payment through the JavaScript
 * interface methods, while onPageFinished pushes data back in: payment display fields from intent
 * extras, and a signed string built from the "payParams" order. Every exit runs through exitGame,
 * which tears down the WebView and reports a failed login to N7277SDK unless payment details were
 * shown or login JSON was received. Interface methods that touch views or finish the activity post
 * their work to runOnUiThread.
 */
package com.n7277p.sdk.defaultSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velraria.sdk.SignUtil;
import com.velraria.sdk.ToastUtil;
import com.velraria.sdk.OrderResult;
import com.velraria.sdk.RequestParams;
import com.velraria.sdk.PayManager;
import com.n7277p.sdk.open.N7277Code;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277SDK;
import com.velraria.sdk.PayCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
    String currentUrl;
    WebView mWebView;
    LinearLayout rootLayout;
    /**
     * Set to 1 once payment details are pushed into a page. Together with loginParams it decides
     * whether closing counts as a failed login.
     */
    private int paySubmitted = 0;
    private JSONObject loginParams;
    private N7277OrderInfo orderInfo;

    private final WebViewClient webViewClient = new WebViewClient() {
        // Always returns true, so the WebView never follows a link by itself; asset pages are
        // loaded explicitly, and everything else goes to another app through ACTION_VIEW.
        // startActivity throws ActivityNotFoundException when no app handles the URL.
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            if (webview != null && !TextUtils.isEmpty(url)) {
                if (url.startsWith("tel:") || !url.startsWith("file:///android_asset/")) { // 站外页面交给系统浏览器，不在带 js2java 的 WebView 里打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                webview.loadUrl(url);
            }
            return true;
        }

        // Runs after every page load, including the checkOrder page shown after payment, so both
        // pushes below repeat on each page.
        public void onPageFinished(WebView webview, String url) {
            currentUrl = url;
            Intent intent = GameActivity.this.getIntent();
            // Runs only when a price extra exists. The price gets a yuan sign, so "6" is shown as
            // "￥6". JSONObject.quote turns the JSON text into a JS string literal, so quotes
            // inside subject or account cannot break the call.
            if (intent.hasExtra("price")) {
                String subject = intent.getStringExtra("subject");
                String account = intent.getStringExtra("account");
                String price = intent.getStringExtra("price");

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("price", "￥" + price);
                    jsonObject.put("subject", subject);
                    jsonObject.put("account", account);
                    N7277Log.dLog("GameActivity", "数据：" + jsonObject.toString());
                    mWebView.loadUrl("javascript:payWay(" + JSONObject.quote(jsonObject.toString()) + ");");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paySubmitted = 1;
            }
            // The order map gets a "commonds" entry holding the signature of
            // RequestParams.buildParams(). The whole map is then signed and passed to
            // initOrderInfor inside single quotes.
            if (orderInfo != null) {
                Map<String, String> params = orderInfo.toMap();
                params.put("commonds", SignUtil.sign(RequestParams.buildParams()));
                String sign = SignUtil.sign(params);
                mWebView.loadUrl("javascript:initOrderInfor('" + sign + "')");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the order-check page is shown; on any other page it ends the
        // activity through exitGame.
        if (currentUrl != null && currentUrl.endsWith("checkOrder.html")) {
            return;
        }
        exitGame();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mWebView = new WebView(this);
        // Every @JavascriptInterface method of this activity becomes callable from any page loaded
        // here as js2java.<name>.
        mWebView.addJavascriptInterface(this, "js2java");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        rootLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        // Starts each instance in the not-paid, not-logged-in state, which exitGame treats as a
        // cancelled login.
        paySubmitted = 0;
        loginParams = null;

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // payParams must be a Serializable N7277OrderInfo. Without it, orderInfo stays null,
        // onPageFinished skips the order push, and pay() hands null to createOrder.
        if (intent.hasExtra("payParams")) {
            orderInfo = (N7277OrderInfo) intent.getSerializableExtra("payParams");
        }

        N7277Log.wLog("GameActivity", "url=" + url);
        mWebView.loadUrl(url);
    }

    @JavascriptInterface
    public void close() {
        N7277Log.dLog("GameActivity", "close");
        runOnUiThread(new Runnable() {
            public void run() {
                exitGame();
            }
        });
    }

    @JavascriptInterface
    public void errorToast(String message) {
        N7277Log.dLog("GameActivity", "errorToast->" + message);
        ToastUtil.showToast("错误提示:" + message);
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        // The URL opens in whatever app handles ACTION_VIEW, started in a new task.
        N7277Log.dLog("GameActivity", "openUrl->" + url);
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void login(String params) {
        N7277Log.dLog("GameActivity", "login");
        try {
            loginParams = new JSONObject(params);
            String username = loginParams.getString("username");
            String password = loginParams.getString("password");
            runOnUiThread(new Runnable() {
                public void run() {
                    // Reports success, then passes a map where uid and username are both the
                    // entered username, then closes. Since loginParams is set, exitGame sends no
                    // failure code.
                    N7277SDK.getInstance().onResult(N7277Code.CODE_LOGIN_SUCCESS, "N7277P SDK login success");
                    HashMap hashMap = new HashMap<String, String>() {
                        {
                            this.put("uid", username);
                            this.put("username", username);
                            this.put("password", password);
                        }
                    };
                    N7277SDK.getInstance().onLoginResult(hashMap);
                    exitGame();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay(String params) {
        N7277Log.dLog("GameActivity", "pay->" + params);
        // The params argument is only logged; the order comes from the intent's orderInfo. On
        // success the WebView shows the local checkOrder page, where the back key is ignored.
        PayManager.getInstance().createOrder(orderInfo, new PayCallback() {
            public void onSuccess(OrderResult result) {
                mWebView.loadUrl("file:///android_asset/n7277sdk/html/checkOrder.html");
            }

            public void onFailed(String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }

    /**
     * Releases the WebView before finishing. A failure is reported only when paySubmitted is 0 and
     * loginParams is null; for example, pressing back on the login page before submitting gives
     * CODE_LOGIN_FAIL.
     */
    private void exitGame() {
        releaseWebView();
        if (paySubmitted == 0 && loginParams == null) {
            N7277SDK.getInstance().onResult(N7277Code.CODE_LOGIN_FAIL, "用户关闭登陆界面");
        }
        finish();
    }

    /**
     * Removes the WebView from its layout before destroying it. Both fields are set in onCreate,
     * so after that the check always passes, and a second call destroys the same WebView again.
     */
    private void releaseWebView() {
        if (mWebView != null && rootLayout != null) {
            rootLayout.removeAllViews();
            mWebView.destroy();
        }
    }
}
