/*
 * Shows the privacy policy or the user agreement in a WebView inside a full-screen dialog.
 * setType() picks which one, and show() reads the title and URL from GlobalConfig at that moment,
 * so the URLs must already be filled in before show() is called. The close icon is the only way
 * out, since the base dialog cannot be cancelled.
 */
package com.n7277p.sdk.open.protocol;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velraria.sdk.AndroidUtils;
import com.velraria.sdk.GlobalConfig;

public class ProtocolDetailDialog extends BaseDialog {
    /**
     * 1001 selects the privacy policy and 1002 the user agreement. This initializer runs after the
     * base constructor has already called initView, which is harmless because initView does not
     * read it.
     */
    private int mType = 1002;

    private String mUrl = "";

    private TextView mTvTitle;

    private WebView mWebView;

    public ProtocolDetailDialog(Context context) {
        super(context);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTvTitle = findViewById(AndroidUtils.getResourceId(mContext, "id", "tv_title"));
        ImageView ivClose = findViewById(AndroidUtils.getResourceId(mContext, "id", "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mWebView = findViewById(AndroidUtils.getResourceId(mContext, "id", "webview"));
        //不显示水平/垂直滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled for the loaded page, and the page may open windows without a user
        // gesture.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true); // 是否可以缩放，默认true
        mWebView.getSettings().setNeedInitialFocus(false); // 是否需要获取焦点，默认值为true
        mWebView.getSettings().setSavePassword(false); // 保存密码
        mWebView.getSettings().setSaveFormData(false); // 是否保存表单数据
        mWebView.getSettings().setTextZoom(100);
        //禁止WebView长按操作
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text-selection
                // or context menu.
                return true;
            }
        });
    }

    @Override
    public String layoutName() {
        return "n7277p_dialog_protocol_detail";
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public void show() {
        // The views used below were already found in initView during construction.
        super.show();
        // Any type other than 1001 or 1002 leaves the title unchanged and mUrl at its previous
        // value, so loadUrl gets either the empty string or the last URL.
        switch (mType) {
            case 1001:
                mUrl = GlobalConfig.privacyUrl;
                mTvTitle.setText("隐私政策");
                break;
            case 1002:
                mUrl = GlobalConfig.userUrl;
                mTvTitle.setText("用户协议");
                break;
        }
        mWebView.loadUrl(mUrl);
    }
}
