/*
 * Shows a web page in a dialog that cannot be dismissed by back or outside touch, so the page
 * itself must close it. Page script calls close and openUrl through the js2notice bridge. Both
 * methods switch to the UI thread because bridge calls arrive on a WebView background thread.
 */
package com.velraria.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277SDK;

import java.net.URLEncoder;

public final class NoticeDialog extends Dialog {
    private WebView mWebView;
    private Activity mActivity;

    public NoticeDialog(Activity mActivity, String url) {
        super(mActivity, AndroidUtils.getStyleId(mActivity, "N7277p_DialogStyle"));
        this.mActivity = mActivity;
        setContentView(AndroidUtils.getResourceId(mActivity, "layout", "n7277p_dialog_notice"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        //  初始化 WebView
        mWebView = findViewById(AndroidUtils.getResourceId(this.mActivity, "id", "webview"));
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Page script reaches this object as window.js2notice; only the methods marked
        // @JavascriptInterface are callable.
        mWebView.addJavascriptInterface(this, "js2notice");

        mWebView.clearCache(true);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        // 不用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 允许加载网络图片
        settings.setBlockNetworkImage(false);
        // 允许 http 和 https 混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources; this setting exists only from API 21 onward.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        N7277Log.dLog("NoticeDialog", "url->" + url);
        // 加载URL
        mWebView.loadUrl(url);
    }

    @JavascriptInterface
    public void close() {
        N7277Log.dLog("NoticeDialog", "close");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });

    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    public void openUrl(final String url) {
        N7277Log.dLog("NoticeDialog", "openUrl->" + url);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = N7277SDK.getInstance().getActivity();
                String path = null;
                // Work-weixin web links are rewritten to the weixin app scheme; links that already
                // use that scheme and all other links are opened unchanged.
                if (!url.startsWith("weixin:") && url.contains("work.weixin.qq.com")) {
                    if (url.contains("work.weixin.qq.com/ca/")) {
                        // The whole link, with "?caschema=1" added, is URL-encoded and appended as
                        // a profile path.
                        path = "weixin://biz/ww/profile/" + URLEncoder.encode(url + "?caschema=1");
                    } else if (url.contains("work.weixin.qq.com/kfid/")) {
                        path = String.format("weixin://biz/ww/kefu/%s?schema=1&refkey=", url);
                    }
                    // A work-weixin link matching neither pattern leaves path null and opens
                    // nothing.
                    if (!TextUtils.isEmpty(path)) {
                        UrlOpener.openUrl(activity, path);
                    }
                } else {
                    UrlOpener.openUrl(activity, url);
                }

            }
        });

    }


}
