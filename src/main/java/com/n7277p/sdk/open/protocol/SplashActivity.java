/*
 * Launch screen that fades out a splash image, then either asks for agreement to the privacy
 * policy and user agreement or goes straight to the game activity. onCreate sets up the window and
 * layout, and initData binds the shared preferences and sets the stored agreement flag from an
 * asset file. initView starts a three-second fade whose end triggers checkStatement. The game
 * activity's class name comes from meta-data on this activity's manifest entry, and the splash
 * finishes after starting it.
 */
package com.n7277p.sdk.open.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.velraria.sdk.AndroidUtils;
import com.velraria.sdk.PreferenceHelper;
import com.velraria.sdk.GlobalConfig;
import com.n7277p.sdk.utils.ChannelUtils;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    private ImageView mIvSplash;

    private Animation mAnimation;

    private Context mContext;


    private void checkStatement() {
        // This is true when the user agreed earlier, or when initData stored true because the
        // asset is missing or both URLs are placeholders; in those cases no dialog is shown.
        boolean isAgree = PreferenceHelper.getInstance().getBoolean(GlobalConfig.agreeKey);
        if (!isAgree) {
            ProtocolDialog dialog = new ProtocolDialog(this, new ProtocolDialog.AgreementCallBack() {
                @Override
                public void onAgree() {
                    toGameActivity();
                }

                @Override
                public void onDisAgree() {
                    // finishAffinity closes this task's activities, then System.exit(0) ends the
                    // process.
                    finishAffinity();
                    System.exit(0);
                }
            });
            dialog.show();
        } else {
            toGameActivity();
        }
    }

    private void initData() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        // The preferences and editor are bound here to the file n7277psdk; every getBoolean and
        // setBoolean in this flow relies on them, so this must run before any other preference
        // access.
        if (mContext != null) {
            preferenceHelper.preferences = mContext.getSharedPreferences("n7277psdk", Context.MODE_PRIVATE);
            preferenceHelper.editor = preferenceHelper.preferences.edit();
        }
        // An agreement already stored is never overwritten by the asset check below.
        if (PreferenceHelper.getInstance().getBoolean(GlobalConfig.agreeKey)) {
            return;
        }

        boolean exists = AndroidUtils.assetExists(mContext, "n7277p_protocol.json");
        // Without the asset there are no URLs to show, so agreement is recorded as true.
        if (!exists) {
            PreferenceHelper.getInstance().setBoolean(GlobalConfig.agreeKey, true);
            return;
        }

        JSONObject content = AndroidUtils.readAssetJson(mContext, "n7277p_protocol.json");
        GlobalConfig.privacyUrl = AndroidUtils.getJsonString(content, "privacy_agreement");// 隐私政策
        GlobalConfig.userUrl = AndroidUtils.getJsonString(content, "user_agreement");// 用户协议
        boolean isAgree = isDefaultPlaceholderFormat(GlobalConfig.privacyUrl) && isDefaultPlaceholderFormat(GlobalConfig.userUrl);
        PreferenceHelper.getInstance().setBoolean(GlobalConfig.agreeKey, isAgree);
    }

    private void initView() {
        mIvSplash = findViewById(AndroidUtils.getResourceId(mContext, "id", "iv_game_splash"));
        int iconResId = AndroidUtils.getResourceId(mContext, "drawable", "n7277p_game_splash");
        mIvSplash.setImageResource(iconResId);

        // 初始化动画的哪些过程
        mAnimation = new AlphaAnimation(1, 0);
        // The fade goes from fully opaque to transparent over 3000 ms, and setFillAfter keeps the
        // image invisible afterwards instead of letting it snap back.
        mAnimation.setDuration(3000);                 // 动画执行时间
        mAnimation.setFillAfter(true);                //动画效果执行之后是否停在动画结束时的那一帧
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The agreement check waits for the fade to end, so the dialog or the game appears
                // only after the splash.
                checkStatement();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvSplash.startAnimation(mAnimation);
    }


    private boolean isDefaultPlaceholderFormat(String str) {
        if (str == null || str.isEmpty()) {
            return true;
        }
        return (str.startsWith("${") && str.endsWith("}")) || (!str.startsWith("http://") && !str.startsWith("https://"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before the setContentView below, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT); // 设置状态栏透明
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // mContext must be set before initData and initView, which use it for resources and
        // preferences.
        mContext = this;
        setContentView(AndroidUtils.getResourceId(this, "layout", "n7277p_activity_game_splash"));
        initData();
        initView();
    }

    public void toGameActivity() {
        String gameActivityPath = ChannelUtils.getActivityMetaData(mContext, SplashActivity.class, "GAME_ACTIVITY");
        try {
            // If the meta-data lookup fails, getActivityMetaData returns an empty string, and
            // Class.forName then throws ClassNotFoundException, which is only printed.
            Class<?> cls = Class.forName(gameActivityPath);
            Intent intent = new Intent(mContext, cls);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The splash is finished in both cases, whether or not the game activity was started.
        finish();
    }

}
