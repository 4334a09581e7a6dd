/*
 * Splash screen that, when the splash ends, either opens the game activity named in its manifest
 * meta-data or first shows the velvavo privacy dialog. Acceptance is stored through SPUtils under
 * "isAgree", so the dialog keeps appearing on each launch until the user accepts it.
 */
package com.n7277p.channel;

import android.content.Intent;
import android.graphics.Color;

import com.velvavo.BaseCallBack;
import com.velvavo.GameSplashActivity;
import com.velvavo.Sdk;

import java.util.Map;

public class SplashActivity extends GameSplashActivity {

    private SPUtils mSPUtils;

    private void toGameActivity() {
        // The class name comes from this activity's GAME_ACTIVITY meta-data; if it is missing or
        // names no class, the exception is printed and the splash stays open.
        String GAME_ACTIVITY_CLASS = ChengYuUtils.getActivityMetaData(this, SplashActivity.class, "GAME_ACTIVITY");
        try {
            Class<?> gameActivity = Class.forName(GAME_ACTIVITY_CLASS);
            startActivity(new Intent(SplashActivity.this, gameActivity));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // Without a privacy or user agreement URL configured, go straight to the game;
        // otherwise the agreement dialog is shown until the user has accepted it once.
        mSPUtils = new SPUtils(this);
        Map<String, String> N7277pConfigMap = ChengYuUtils.getAssetPropConfig(this, "n7277p_config.properties");
        if (N7277pConfigMap == null || (!N7277pConfigMap.containsKey("PrivacyUrl") && !N7277pConfigMap.containsKey("UserUrl"))) {
            toGameActivity();
            return;
        }

        if (mSPUtils.getBoolean("isAgree", false)) {
            toGameActivity();
        } else {
            // Posted to the UI thread so the dialog is built there, whichever thread calls
            // onSplashStop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Sdk.getInstance().showPrivace(SplashActivity.this, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... arg) {
                            // Saved before leaving, so later launches skip the dialog.
                            mSPUtils.setBoolean("isAgree", true);
                            toGameActivity();
                        }

                        @Override
                        public void onFailed(Object... arg) {
                            // Declining closes the splash without opening the game; the flag stays
                            // false, so the dialog returns on the next launch.
                            finish();
                        }
                    });
                }
            });
        }
    }
}
