/*
 * Wraps a string-to-string map of SDK settings and reads typed values from it by fixed keys. A
 * missing key falls back to a default, and numeric settings are parsed from their string form. The
 * constructor also sets N7277Log's static logcat flag from the n7277p_logcat entry. The two
 * channel lookups and getSubId read from the installed APK or its meta-data rather than from the
 * map.
 */
package com.n7277p.sdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.velraria.sdk.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

public class N7277Params {
    /**
     * Replaced by the constructor argument, so the empty map created here is used only if that
     * assignment is removed.
     */
    private Map<String, String> mParams = new HashMap<>();
    private static final String AD_PREFIX = "ad_";
    private int logicChannel = 0;
    private int adChannel = 0;

    /**
     * Keeps a reference to the map it is given. Later changes to that map are seen by every
     * getter, and a null map makes the logcat lookup below throw.
     */
    public N7277Params(Map<String, String> params) {
        this.mParams = params;
        // Logging is switched on only when n7277p_logcat parses to exactly 1. A missing key gives
        // 0, which leaves it off.
        N7277Log.logcat = (getLogcat() == 1);
    }

    public boolean contains(String param) {
        return mParams.containsKey(param);
    }

    /**
     * Returns adChannel when it is positive. Otherwise it parses the "ad_" tag read from the APK,
     * and a tag that is not an integer throws NumberFormatException.
     */
    public int getADChannel(Context context) {
        if (adChannel > 0) {
            return adChannel;
        }
        return Integer.parseInt(AndroidUtils.getApkTagFromMetaInf(context, AD_PREFIX));
    }

    public String getAppKey() {
        return getString("n7277p_appKey");
    }

    public String getAuthURL() {
        return getString("n7277p_url_auth");
    }

    public int getCheck() {
        return getInt("n7277p_check");
    }

    public String getCurrChannel() {
        return getString("n7277p_channel", "1");
    }

    public int getGame_id() {
        return getInt("n7277p_gameId");
    }

    public int getInitOaid() {
        return getInt("n7277p_oaid");
    }

    public int getInt(String param) {
        return getInt(param, 0);
    }

    /**
     * The default is turned into a string and parsed back. A missing key yields def, while a
     * present but non-numeric value such as "abc" throws NumberFormatException.
     */
    public int getInt(String param, int def) {
        return Integer.parseInt(getString(param, String.valueOf(def)));
    }

    public int getLogcat() {
        return getInt("n7277p_logcat");
    }

    /**
     * Same scheme as getADChannel, but the value comes from the APK channel marked "fdchannel_".
     */
    public int getLogicChannel(Context context) {
        if (logicChannel > 0) {
            return logicChannel;
        }
        return Integer.parseInt(AndroidUtils.getChannelFromApk(context, "fdchannel_"));
    }

    public String getPacketVersion() {
        return getString("PacketVersion", "1");
    }

    public String getSDKVersionCode() {
        return getString("n7277p_SDK_VERSION_CODE", "0");
    }

    public String getSDKVersionName() {
        return getString("n7277p_SDK_VERSION_NAME", "0.0.0");
    }

    public String getString(String param) {
        return getString(param, "");
    }

    /**
     * Uses containsKey, not a null check, so a key that is present with a null value returns null
     * rather than def.
     */
    public String getString(String param, String def) {
        if(mParams.containsKey(param)) {
            return mParams.get(param);
        } else {
            return def;
        }
    }

    /**
     * Reads the "SubId" meta-data through the application held by the N7277SDK singleton. Null or
     * empty gives 0, and any other value must parse as an int.
     */
    public int getSubId() {
        String subId = AndroidUtils.getMetaData(N7277SDK.getInstance().getApplication(), "SubId");
        if (TextUtils.isEmpty(subId)) {
            return 0;
        } else {
            return Integer.parseInt(subId);
        }
    }

    public int getTest() {
        return getInt("n7277p_test");
    }

}
