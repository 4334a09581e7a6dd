/*
 * Base for full-screen dialogs that the user cannot cancel, whose layout is looked up by name. The
 * constructor prepares the window and inflates the layout named by layoutName(). It sets that
 * layout as content, then calls initView() and initData() in that order, so subclasses find views
 * in initView and fill them in initData.
 */
package com.n7277p.sdk.open.protocol;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velraria.sdk.AndroidUtils;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    protected View mContentView;

    /**
     * The abstract hooks run inside this constructor, before a subclass's constructor body and
     * field initializers, so they must not depend on fields the subclass sets there.
     */
    public BaseDialog(Context context) {
        super(context, AndroidUtils.getStyleId(context, "N7277p_DialogStyle"));
        this.mContext = context;
        // initDialog must run before setContentView, because Android rejects requestWindowFeature
        // once content has been added.
        initDialog();

        mContentView = LayoutInflater.from(mContext).inflate(AndroidUtils.getResourceId(mContext, "layout", layoutName()), null);
        int width = AndroidUtils.getDensityScaledWidth(mContext);
        int height = AndroidUtils.getDensityScaledWidth(mContext);
        setContentView(mContentView, new LinearLayout.LayoutParams(width, height));
        initView();
        initData();
        // Neither the back key nor a touch outside closes the dialog, so subclasses must call
        // dismiss() themselves.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initDialog() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏透明
        // Cutout mode exists only from API 28; short-edges mode lets the content extend into a
        // notch on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public abstract void initData();

    public abstract void initView();

    public abstract String layoutName();

}
