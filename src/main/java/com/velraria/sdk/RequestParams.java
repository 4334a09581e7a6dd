/*
 * Assembles the common parameter map sent with SDK requests: game and channel settings from
 * GlobalConfig.params, a device description that includes the network type, device identifiers, a
 * time value and, when logged in, the session fields. The values are cached in static fields. The
 * first block fills the settings while gameId is empty, and the second resolves identifiers once
 * behind the initialized flag. Each buildParams call then returns a new map with a fresh time and
 * the current login fields. N7277SDK must already hold an activity and an application before the
 * first call.
 */
package com.velraria.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.n7277p.sdk.open.LoginResult;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277SDK;
import com.n7277p.sdk.utils.oaid.DeviceIdentifier;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams {
    /**
     * Set only after the identifier lookups finish, so storage and system queries run once per
     * process.
     */
    private static boolean initialized = false;

    private static String gameId = "";
    private static String channelId = "";
    private static String adChannel = "";
    /**
     * Starts as GlobalConfig.deviceId as read at class initialization; the first successful build
     * replaces it.
     */
    private static String imei = GlobalConfig.deviceId;
    private static String androidId = "";
    private static String sdkVersionCode = "";
    private static String sdkVersionName = "";
    private static String versionCode = "";
    private static String packetVersion = "";
    private static String subId = "";
    private static String device = "";
    private static String oaid = "";
    private static String os = "";

    public RequestParams() {
    }

    /**
     * Returns a new map with the same keys and each value passed through SignUtil.encodeString;
     * the input map is only read.
     */
    public static Map<String, String> encodeValues(Map<String, String> paramsMap) {
        Map<String, String> returnMap = new HashMap<>();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String result = SignUtil.encodeString(entry.getValue());
            returnMap.put(entry.getKey(), result);
        }
        return returnMap;
    }


    public static HashMap<String, String> buildParams() {
        // An empty gameId means the settings are not cached yet. Because gameId is then built with
        // "" + ..., later calls normally skip this block.
        if (TextUtils.isEmpty(gameId)) {
            Activity context = N7277SDK.getInstance().getActivity();
            N7277Params params = GlobalConfig.params;
            gameId = "" + params.getGame_id();
            channelId = params.getCurrChannel();
            adChannel = "" + params.getADChannel(context);
            sdkVersionCode = params.getSDKVersionCode();
            sdkVersionName = params.getSDKVersionName();
            versionCode = "" + AndroidUtils.getVersionCode(context);
            packetVersion = params.getPacketVersion();
            subId = "" + params.getSubId();
            String model = Build.MODEL;
            String version = Build.VERSION.RELEASE;
            // This default survives only for the 3G-class mobile subtypes, whose cases fall
            // through to a bare break; every other path assigns netType.
            String netType = "3G";
            ConnectivityManager connectivity = (ConnectivityManager) N7277SDK.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WIFI";
                } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subName = network.getSubtypeName();
                    switch (network.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        default:
                            // Unlisted subtypes are classified by name: the three 3G names map to
                            // "3G", and any other name, such as "NR", is used verbatim.
                            if (subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA")
                                    || subName.equalsIgnoreCase("CDMA2000")) {
                                netType = "3G";
                            } else {
                                netType = subName;
                            }
                            break;
                    }
                } else {
                    // Covers a connection that is neither Wi-Fi nor mobile; the later else covers
                    // no usable network. Both give an empty network type.
                    netType = "";
                }
            } else {
                netType = "";
            }
            // For example, manufacturer "Acme", model "X1", Wi-Fi and release "13" give "Acme X1
            // WIFI Android 13". With an empty netType, two spaces appear before "Android".
            device = Build.MANUFACTURER + " " + model + " " + netType + " Android " + version;
            os = "1";
        }

        HashMap<String, String> hashMap = new HashMap<>();

        if (!initialized) {
            N7277Log.dLog("get imei", "get imei");
            Context context = N7277SDK.getInstance().getActivity();
            // Throwing here leaves initialized false, so identifier resolution is retried on the
            // next call.
            if (context == null) {
                throw new NullPointerException("context can`t be null");
            }
            // Fallback order is the stored value, then the Android ID, then generateDeviceUuid. A
            // newly derived value is saved so later runs reuse it.
            String tmpImei = PhoneInfoManager.loadImei(context);
            if (TextUtils.isEmpty(tmpImei)) {
                tmpImei = PhoneInfoManager.getAndroidID(context);
                Log.i("Demo SDK >> " + context.getPackageName(), "android id :" + tmpImei);
                // 常见的无效 Android ID，改用生成的标识
                if (TextUtils.isEmpty(tmpImei) || "9774d56d682e549c".equals(tmpImei)) {
                    N7277Log.wLog("android is null", "通过 getUniquePsuedoID 生成的imei：" + PhoneInfoManager.generateDeviceUuid());
                    tmpImei = PhoneInfoManager.generateDeviceUuid();
                }
                PhoneInfoManager.saveImei(context, tmpImei);

            }
            imei = tmpImei;
            androidId = Settings.Secure.getString(N7277SDK.getInstance().getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            // A failed OAID lookup is only logged: oaid keeps its previous value, which is empty
            // on the first run, and initialization still completes.
            try {
               oaid = DeviceIdentifier.getOAID(N7277SDK.getInstance().getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialized = true;
        }


        // client_id carries channelId and ad_id carries adChannel, so these wire keys differ from
        // the field names.
        hashMap.put("game_id", gameId);
        hashMap.put("client_id", channelId);
        hashMap.put("ad_id", adChannel);
        hashMap.put("imei", imei);
        hashMap.put("android_id", androidId);
        hashMap.put("sdkVersionCode", sdkVersionCode);
        hashMap.put("sdkVersionName", sdkVersionName);
        hashMap.put("versionCode", versionCode);
        hashMap.put("packetVersion", packetVersion);
        hashMap.put("subId", subId);
        hashMap.put("device", device);
        hashMap.put("os", os);
        hashMap.put("oaid", oaid);

        // Whole seconds plus the GlobalConfig.timestamp offset; for example, 1000500 ms truncates
        // to 1000 s, and an offset of 30 sends "1030".
        long timestamp = System.currentTimeMillis() / 1000 + GlobalConfig.timestamp;
        hashMap.put("time", "" + timestamp);
        LoginResult loginResult = N7277SDK.getInstance().getLoginResult();
        // Login fields are added only when a login result with a non-null token exists; otherwise
        // the map has no game_uid, client_uid or token keys.
        if (loginResult != null && loginResult.getToken() != null) {
            hashMap.put("game_uid", loginResult.getGame_uid());
            hashMap.put("client_uid", loginResult.getClient_uid());
            hashMap.put("token", loginResult.getToken());
        }
        N7277Log.dLog("HttpParams", hashMap.toString());
        // A new map is built on every call, so callers can add request-specific entries without
        // affecting later builds.
        return hashMap;
    }
}
