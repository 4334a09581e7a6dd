/*
 * Wraps the SDK's HTTP traffic to its own back end: login checks, role updates, orders, version
 * and device-user queries, analytics events and server-list refreshes. Most API calls encrypt a
 * parameter map with CryptoUtil.encryptData, sign it with CryptoUtil.sign, and send sign,
 * product_code and json_data through postWithFailover. postWithFailover rotates over apiServers,
 * which refreshServers fills lazily, and remembers the last server that answered in serverIndex.
 * Gateway calls instead go through requestData, which adds common fields and a
 * CommonUtil.buildSign signature and then issues a GET. Event reporting bypasses HttpClient and
 * posts JSON through HttpURLConnection, tagged with the process-wide sessionId.
 */
package com.velvavo.net;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.velvavo.Extend;
import com.velvavo.User;
import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.LevelNode;
import com.velvavo.entity.OrderInfo;
import com.velvavo.entity.UserInfo;
import com.velvavo.ex.ExUtils;
import com.velvavo.utility.AppConfig;
import com.velvavo.utility.CommonUtil;
import com.velvavo.utility.CryptoUtil;
import com.velvavo.utility.DeviceInfo;
import com.velvavo.utility.DigestUtil;
import com.game.apkverify.Check;
import com.quickjoy.lib.jkhttp.HttpClient;
import com.quickjoy.lib.jkhttp.Parameter;
import com.quickjoy.lib.jkhttp.Request;
import com.quickjoy.lib.jkhttp.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not thread-safe: serverIndex and apiServers are plain fields that postWithFailover and
 * refreshServers read and write without locking, so one instance should not serve concurrent
 * calls.
 */
public final class  SdkApiClient {
    /**
     * Computed once, when the class is initialised, by hashing the current time in milliseconds.
     * Every event JSON body sent by sendEvent and sendEventDirect carries this same value until
     * the process restarts.
     */
    private static final String sessionId = CommonUtil.hash(String.valueOf(System.currentTimeMillis()));
    /**
     * Shared by every request in this instance, including the server-list download and the
     * real-name config fetch.
     */
    protected HttpClient httpClient = null;
    /**
     * Position in apiServers of the last server that gave a parseable answer; postWithFailover
     * starts its rotation here. refreshServers does not reset it, so after a refresh it points at
     * whatever server now sits at that position.
     */
    private int serverIndex = 0;
    /**
     * Downloaded servers come first, followed by those from AppConfig; see refreshServers for the
     * ordering.
     */
    private List<String> apiServers = new ArrayList<>();

    /**
     * Both the connect and the read timeout are 5000 ms, so a dead server costs at most about five
     * seconds per phase before postWithFailover moves to the next one.
     */
    public SdkApiClient() {
        httpClient = new HttpClient.Builder().connectTimeout(5000).readTimeout(5000).build();
    }

    /**
     * Expects apiData to hold at least three entries, and only indexes 0 to 2 are sent. Every
     * caller passes sign, product_code and json_data in that order. The Response of the first
     * server that answers successfully and parses is returned as is.
     */
    private Response postWithFailover(String apiPath, RequestParam[] apiData) throws Exception {
        Response res = null;
        boolean successRes = false;
        Exception ex = null;

        // The list is filled lazily, on the first call only, or whenever it is found empty.
        if(apiServers.size() == 0) {
            this.refreshServers();
        }

        // try every server once, starting with the last one that answered
        for (int idx = serverIndex; idx == serverIndex || idx % apiServers.size() != serverIndex; idx++) {
            // The loop visits each server once, wrapping around. With three servers and
            // serverIndex 1, idx runs 1, 2, 3 (server 0), then stops at 4 because 4 % 3 == 1. The
            // idx == serverIndex clause lets the first pass through before the modulo test can end
            // the loop.
            String url = apiServers.get(idx % apiServers.size()) + apiPath;

            try {
                Parameter.Builder paramBuild = new Parameter.Builder();
                // Each try rebuilds the parameters from scratch, so a failed attempt leaves
                // nothing behind that the next server would receive.
                for(int i = 0; i < 3; i++){
                    paramBuild.addParameter(apiData[i].name, apiData[i].value);
                }
                Request request = new Request.Builder().url(url).parameter(paramBuild.build()).post().build();
                res = httpClient.newCall(request).excute();
                // A non-success HTTP status moves on without recording an exception, so ex keeps
                // its earlier value.
                if(!res.isSuccessful()) continue;
            } catch (Exception e) {
                ex = e;
                continue;
            }
            try {
                // Parsing is used only as a validity test; the parsed object is discarded and the
                // raw Response is returned. A constructor that throws makes this server count as
                // failed.
                new ApiResult<Object>(res);
                successRes = true;
            } catch (Exception e) {
                // a response that cannot be parsed counts as a failed server
            }

            if(successRes) {
                // Stores the wrapped position, so the next call starts at the server that just
                // answered instead of the one first in the list.
                serverIndex = idx % apiServers.size();
                break;
            }
        }

        // The thrown exception wraps the last network exception caught. If every server failed
        // only on status or parsing, ex is still null and the cause is null.
        if(!successRes)
            throw new Exception(ex);
        return res;
    }

    /**
     * Builds the same query URL as postMsgEvent and returns the raw Response without parsing it.
     * device_id is fixed at "1" and eventParams is left empty.
     */
    private Response postEventRequest(String eventCodeStr)throws Exception{
        String product_code = AppConfig.getInstance().getProductCode();
        // The single-argument URLEncoder.encode uses the platform default charset. Only eventCode
        // is encoded; product_code and channel_code are concatenated as they are.
        String url = AppConfig.getInstance().getConfigValue("dataPut")
                + "/msg/p?" + "product_code=" + product_code +
                "&device_id=" + "1" +
                "&channel_code=" + AppConfig.getInstance().getChannelType() +
                "&eventCode=" + URLEncoder.encode(eventCodeStr) +
                "&eventParams=";
        Log.d("BaseLib", "httpPostForMsg: " + url);
        Request request = new Request.Builder().url(url).post().build();
        return this.httpClient.newCall(request).excute();
    }

    /**
     * Fire-and-forget event report. The reply body is never read, and network failures reach the
     * caller as exceptions.
     */
    public static void sendEvent(Context ctx, String eventName, String eventParams, @Nullable String deviceID) throws Exception{
        // A parent_channelcode of "134" routes the event through Extend instead of HTTP. Any other
        // value posts JSON directly. getConfigValue must not return null here, or equals throws.
        if(!AppConfig.getInstance().getConfigValue("parent_channelcode").equals("134")){
            HttpURLConnection conn = (HttpURLConnection) new URL("https://event.vendor.example/put").openConnection();
            String product_code = AppConfig.getInstance().getProductCode();
            // A null or empty deviceID becomes "1" on the HTTP path; the Extend path further down
            // only replaces null, with "".
            if(deviceID == null || deviceID.isEmpty()){
                deviceID =  "1";
            }
            String uId = "" ;
            // Without a logged-in user the uid field is sent as an empty string.
            if(User.getInstance().getUserInfo() != null) uId = User.getInstance().getUserInfo().getUID();
            try {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("platform", "qk_android");
                jsonBody.put("deviceId", deviceID);
                jsonBody.put("channelCode", AppConfig.getInstance().getChannelType() + "");
                jsonBody.put("sessionId", sessionId);
                jsonBody.put("productCode", product_code);
                jsonBody.put("uid", uId);
                jsonBody.put("eventName", eventName);
                jsonBody.put("eventParams", eventParams);
                String jsonInputString = jsonBody.toString();
                //发送 JSON 数据
                try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                    // The JSON is sent as UTF-8 bytes to match the declared application/json
                    // content type; the try-with-resources block closes the stream before the
                    // response code is read.
                    byte[] input = jsonInputString.getBytes("UTF-8");
                    os.write(input, 0, input.length);
                    os.flush();
                }
                //获取响应
                conn.getResponseCode();
            } finally {
                // Reading the response code (just above) makes the connection send the request and
                // wait for the status. disconnect runs even when the write or that read throws.
                conn.disconnect();
            }
        }else {
            // Extend receives "" rather than null for a missing device id. An empty string is
            // passed through unchanged on this branch.
            if(deviceID == null) deviceID = "";
            // The cast requires ctx to be an Activity on this branch, or a ClassCastException is
            // thrown. The number 219 is passed to Extend as is.
            Extend.getInstance().callFunctionWithParams((Activity) ctx, 219, eventName, eventParams, deviceID);
        }
    }

    /**
     * Always returns null; the logging helpers below wrap this value in an ApiResult.
     */
    private static Response emptyResponse() throws Exception {
        return null;
    }

    /**
     * Fills postData with the same common fields and signature as requestData and returns the
     * gateway URL built from them, without sending anything. The caller's map is modified in
     * place.
     */
    private static String buildSignedUrl(Context ctx, String action, HashMap<String, String> postData) {
        String gatewayUrl = AppConfig.getInstance().getConfigValue("dataPut") + "/api/gateway";
        String product_code = AppConfig.getInstance().getProductCode();
        DeviceInfo.getInstance(ctx);
        postData.put("productCode", product_code);
        postData.put("action", action);
        postData.put("channelCode", "" + AppConfig.getInstance().getChannelType());
        postData.put("time", "" + System.currentTimeMillis());
        postData.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
        postData.put("channelVersion", AppConfig.getInstance().getChannelSdkVersion());
        postData.put("gameVersion", "1");
        postData.put("deviceId", "1");
        // The signature is computed before "sign" is inserted, so it covers every other key in the
        // map, including the caller's own entries.
        String sign = CommonUtil.buildSign(postData);
        postData.put("sign", sign);
        return CommonUtil.buildUrl(gatewayUrl, postData);
    }

    /**
     * The list is cleared first, so a failed download leaves only the AppConfig servers instead of
     * a stale mix.
     */
    public void refreshServers() {
        apiServers.clear();
        // The configured servers are added before the download, so downloaded entries inserted at
        // index 0 end up ahead of them.
        apiServers.addAll(AppConfig.getInstance().getAPIServers());
        String serverConfigWebApi = AppConfig.getInstance().getServerIPConfigURL();
        // Only a non-empty value beginning with "http" triggers the download; otherwise the
        // configured list is all there is.
        if (!TextUtils.isEmpty(serverConfigWebApi) && serverConfigWebApi.startsWith("http")) {
            String downloadPath = serverConfigWebApi + "/" + AppConfig.getInstance().getProductCode() + "-" +
                    AppConfig.getInstance().getChannelType() + ".html";
            try {
                Request request = new Request.Builder().url(downloadPath).get().build();
                JSONArray jsArrServer = httpClient.newCall(request).excute().asJsonArray();

                // Walking backwards while inserting at 0 keeps the downloaded order. Configured
                // [C] and downloaded [A, B] gives [B, C] after i = 1, then [A, B, C] after i = 0.
                for (int i = jsArrServer.length() - 1; i >= 0; i--) {
                    apiServers.add(0, jsArrServer.getString(i));
                }
            } catch (Exception e) {
                // Download or JSON errors are only logged; postWithFailover then uses whatever
                // servers remain.
                ExUtils.printThrowableInfo(e);
            }
        }
    }

    /**
     * Sends the fixed placeholder map (mostly the value 1, and empty bluetooth_mac and push_token)
     * plus the app label, through the encrypt, sign and failover path to /v1/api/init.
     */
    private ApiResult<JSONObject> init(Context ctx) throws Exception {
        HashMap mapREQ = new HashMap<String, Object>() ;
        mapREQ.put("os_language", 1);
        mapREQ.put("ismobiledevice", 1);
        mapREQ.put("imei", 1);
        mapREQ.put("imsi", 1);
        mapREQ.put("wifimac", 1);
        mapREQ.put("country_code", 1);
        mapREQ.put("bluetooth_mac", "");
        mapREQ.put("gameName", CommonUtil.getAppLabel(ctx));
        mapREQ.put("push_token", "");
        mapREQ.put("is_jailbroken", 1);
        // The raw HashMap mixes Integer and String values; encryptData receives the whole map as
        // its payload.
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        // The signature covers product_code and the already-encrypted json_data, so the encryption
        // step must come before signing.
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v1/api/init";
        // The order sign, product_code, json_data matters only in that postWithFailover sends
        // exactly the first three entries.
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code ), new RequestParam("json_data", json_data) };
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Collects device, app and config fields into a string map; every value is forced to String by
     * appending "" or taken from String getters.
     */
    private static ApiResult<JSONObject> reportDeviceInfo(Context ctx) throws Exception {
        DeviceInfo devInst = DeviceInfo.getInstance(ctx);
        HashMap<String, String> data = new HashMap<>();

        data.put("os_language", devInst.getOsLanguage() + "");
        data.put("country_code", devInst.getCountryCode() + "");
        data.put("ismobiledevice", devInst.isMobileDevice() + "");
        // The IMEI, IMSI and Wi-Fi MAC are passed through DigestUtil.encode as byte arrays rather
        // than stored raw; a null getter result would throw here.
        data.put("dmiid", DigestUtil.encode(devInst.getImei().getBytes()) + "");
        data.put("imiid", DigestUtil.encode(devInst.getImsi().getBytes()) + "");
        data.put("wmcid", DigestUtil.encode(devInst.getWifiMac().getBytes()));
        data.put("bt_mac", "");
        data.put("push_token", "");
        data.put("is_jailbroken", devInst.isJailbroken() + "");
        data.put("channel_code", AppConfig.getInstance().getChannelType() + "");
        data.put("platform", "1");
        data.put("device_id", devInst.getDeviceId() + "");
        data.put("device_os", devInst.getDeviceOs() + "");
        data.put("device_os_v", devInst.getOsVersion() + "");
        data.put("device_name", devInst.getDeviceName() + "");
        data.put("qkmid", "0");
        data.put("gameName", CommonUtil.getGameName(ctx));
        data.put("sdk_v", AppConfig.getInstance().getSdkVersion());
        data.put("sdk_sub_v", AppConfig.getInstance().getSdkSubVersion());
        data.put("channel_sdk_v", AppConfig.getInstance().getChannelSdkVersion());
        data.put("product_v", AppConfig.getInstance().getProductVersionCode() + "");
        data.put("session_id", AppConfig.getInstance().getSessionID() + "");
        data.put("debug", (AppConfig.getInstance().getDebugMode() ? 1 : 0) + "");
        data.put("screen_height", devInst.getScreenHeight() + "");
        data.put("screen_width", devInst.getScreenWidth() + "");
        data.put("dpi", devInst.getDpi() + "");
        data.put("net_type", AppConfig.getInstance().getNetType() + "");
        data.put("time", System.currentTimeMillis() + "");
        data.put("package_name", ctx.getPackageName());
        data.put("sign_md5", CommonUtil.getSignMd5(ctx) + "");
        data.put("oaid", AppConfig.getInstance().getOaid());
        // The collected map is not passed on; the result wraps the null from emptyResponse.
        return new ApiResult<>(emptyResponse());
    }

    /**
     * Returns the raw Response of a GET for a per-product, per-channel config page and leaves
     * parsing to the caller. It does not use failover.
     */
    public Response fetchRealNameConfig() throws Exception {
        String strRealNameCheckCfg = AppConfig.getInstance().getConfigValue("trueNameCheck");
        // An empty trueNameCheck setting falls back to a built-in base URL. A null value would
        // throw before this check.
        if(strRealNameCheckCfg.equals("")) strRealNameCheckCfg = "http://configcdn.vendor.example";
        // Final form is base + "/" + productCode + "/" + channelType + ".html".
        strRealNameCheckCfg = strRealNameCheckCfg + "/" + AppConfig.getInstance().getProductCode() + "/" + AppConfig.getInstance().getChannelType() + ".html";
        Log.d("BaseLib", "realNameConfig: " + strRealNameCheckCfg);
        Request request = new Request.Builder().url(strRealNameCheckCfg).get().build();
        return httpClient.newCall(request).excute();
    }

    /**
     * Encrypts the user's credentials, device ids, a timestamp and optional APK signature data,
     * then posts them to /v2/users/checkLogin through failover.
     */
    public ApiResult<JSONObject> checkLogin(Context ctx, String uid, String userName, String token) throws Exception {
        HashMap mapREQ = new HashMap<String, Object>() ;
        mapREQ.put("uid", uid);
        mapREQ.put("user_name", userName);
        mapREQ.put("token", token);
        mapREQ.put("oaid", AppConfig.getInstance().getOaidwithSDK(ctx));
        mapREQ.put("androidid", AppConfig.getInstance().getAndroidIDwithSDK(ctx));

        String check_time = String.valueOf(System.currentTimeMillis());
        mapREQ.put("check_time", check_time);
        // The signature fields are filled only when libqkcheck.so is present in the app's native
        // library directory.
        String libPath = ctx.getApplicationInfo().nativeLibraryDir + File.separator + "libqkcheck.so";
        File file = new File(libPath);
        if (file.exists()) {
            try {
                String certificates = Check.getAPKCharacteristic(ctx, uid + check_time);
                // left-pad to 32 characters with zeros
                int lenth = 32 - certificates.length();
                // Pads the Check result on the left with zeros up to 32 characters. A 30-character
                // value gets "00" in front; a value of 32 or more characters is left as is because
                // the loop count is zero or negative.
                String myString = "";
                for (int i = 0; i < lenth; i++) {
                    myString += "0";
                }
                certificates = myString + certificates;
                mapREQ.put("certificates", certificates);
                // Indexes 0 to 3 are read without a length check; a shorter array throws and lands
                // in the catch below.
                String[] signInfo = Check.getSignInfo(ctx);
                mapREQ.put("signSubject", signInfo[0]);
                mapREQ.put("signIssuer", signInfo[1]);
                mapREQ.put("signMd5", signInfo[2]);
                mapREQ.put("sign_sha1", signInfo[3]);

            } catch (Exception e) {
                // On failure the exception is only logged, and whichever of the certificates and
                // sign keys were not yet set stay absent from the payload instead of getting the
                // placeholders.
                android.util.Log.e("BaseLib", e.toString());
            }
        } else {
            // Without the library, the literal string "null" and empty strings stand in for the
            // signature fields.
            mapREQ.put("certificates", "null");
            mapREQ.put("signSubject", "");
            mapREQ.put("signIssuer", "");
            mapREQ.put("signMd5", "");
            mapREQ.put("sign_sha1", "");
        }

        // Encrypted before the IMEI lookup below, so the IMEI never enters the request payload.
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        StringBuilder logText = new StringBuilder("od :  ").append(AppConfig.getInstance().getOaidwithSDK(ctx))
                .append(" id:").append(AppConfig.getInstance().getAndroidIDwithSDK(ctx)).append("  ei:");
        // A value cached under "im" is reused; only an empty cache triggers the TelephonyManager
        // lookup.
        String imei = CommonUtil.readValue(ctx, "im");
        if (imei.isEmpty()) {
            // The hardware id is read only with READ_PHONE_STATE granted and below Android Q;
            // otherwise "0" is used and nothing is cached.
            if (ctx.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // getImei exists from Android O; older versions fall back to getDeviceId. The
                // result is saved under "im" for later calls.
                imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getImei() : ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                CommonUtil.saveValue(ctx, "im", imei);
            } else {
                imei = "0";
            }
        }
        // The assembled OAID, Android id and IMEI line is only written to the debug log.
        Log.d("BaseLib", logText.append(imei).toString());
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        // Signs product_code and the encrypted json_data, as init does.
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/users/checkLogin";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code ), new RequestParam("json_data", json_data) };
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<>(res);
    }

    /**
     * The route depends on the stopDataCount setting. "1" sends an encrypted, signed request to
     * /v1/users/updateGameRoleInfo through failover; any other value sends a plain gateway request
     * with action "role".
     */
    public ApiResult<JSONObject> submitRoleInfo(Context ctx, String uid, String userName, GameRoleInfo roleinfo) throws Exception {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("username", userName);
        postData.put("serverID", roleinfo.getServerID());
        postData.put("serverName", roleinfo.getServerName());
        postData.put("gameRoleName", roleinfo.getGameRoleName());
        postData.put("gameRoleID", roleinfo.getGameRoleID());
        postData.put("gameRoleBalance", roleinfo.getGameBalance());
        postData.put("vipLevel", roleinfo.getVipLevel());
        postData.put("gameRoleLevel", roleinfo.getGameRoleLevel());
        postData.put("partyName", roleinfo.getPartyName());
        postData.put("partyId", roleinfo.getPartyId());
        postData.put("roleCreateTime", roleinfo.getRoleCreateTime());
        postData.put("gameRoleGender", roleinfo.getGameRoleGender());
        postData.put("gameRolePower", roleinfo.getGameRolePower());
        postData.put("partyRoleId", roleinfo.getPartyRoleId());
        postData.put("partyRoleName", roleinfo.getPartyRoleName());
        postData.put("professionId", roleinfo.getProfessionId());
        postData.put("profession", roleinfo.getProfession());
        // The comparison runs on the returned value, so getConfigValue must not return null for
        // this key.
        String stopDataCount = AppConfig.getInstance().getConfigValue("stopDataCount");
        if (stopDataCount.equals("1")) {
            HashMap<String, Object> postDataTemp = new HashMap<>();
            // Copies into an Object-valued map so the same fields can feed encryptData; postData
            // itself stays unencrypted for the other branch.
            for (String k : postData.keySet()) {
                postDataTemp.put(k, postData.get(k));
            }
            String json_data = CryptoUtil.encryptData(ctx, postDataTemp);
            String product_code = AppConfig.getInstance().getProductCode();
            HashMap<String, String> postDataTemp1 = new HashMap<String, String>();
            postDataTemp1.put("product_code", product_code);
            postDataTemp1.put("json_data", json_data);
            String sign = CryptoUtil.sign(postDataTemp1);
            String httpPath = "/v1/users/updateGameRoleInfo";
            RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code ), new RequestParam("json_data", json_data) };
            Response res = this.postWithFailover(httpPath, apiArry);
            return new ApiResult<JSONObject>(res);
        } else {
            // requestData adds its common fields and "sign" to postData before building the URL.
            Response res = this.requestData(ctx, "role", postData, true);
            return new ApiResult<JSONObject>(res);
        }
    }

    /**
     * Adds productCode, action, channelCode, time, SDK and channel versions and the fixed
     * gameVersion and deviceId "1" to the caller's map, signs it, and sends everything as query
     * parameters. The flag only picks the endpoint: true means /api/gateway, false means
     * /api/getData; both are GET requests.
     */
    private Response requestData(Context ctx, String action, HashMap<String, String> postData, boolean posted) throws Exception {
        String product_code = AppConfig.getInstance().getProductCode();
        DeviceInfo.getInstance(ctx);
        postData.put("productCode", product_code);
        postData.put("action", action);
        postData.put("channelCode", "" + AppConfig.getInstance().getChannelType());
        postData.put("time", "" + System.currentTimeMillis());
        postData.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
        postData.put("channelVersion", AppConfig.getInstance().getChannelSdkVersion());
        postData.put("gameVersion", "1");
        postData.put("deviceId", "1");
        // Because time is a fresh millisecond stamp, two otherwise equal calls produce different
        // signatures.
        String sign = CommonUtil.buildSign(postData);
        postData.put("sign", sign);
        Response res;
        // Neither branch goes through postWithFailover; the dataPut host is used directly and a
        // failure throws to the caller.
        if (posted) {
            Request request = new Request.Builder().url(CommonUtil.buildUrl(AppConfig.getInstance().getConfigValue("dataPut") + "/api/gateway"
                    , postData)).get().build();
            res = httpClient.newCall(request).excute();
        } else {
            Request request = new Request.Builder().url(CommonUtil.buildUrl(AppConfig.getInstance().getConfigValue("dataPut") + "/api/getData"
                    , postData)).get().build();
            res = httpClient.newCall(request).excute();
        }
        return res;
    }

    /**
     * Sends uid, realStatus and age through requestData. The action name also decides the
     * endpoint.
     */
    public ApiResult<JSONObject> sendUserAction(Context ctx, UserInfo userInfo, String action) throws Exception {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uid", userInfo.getUID());
        postData.put("realStatus", userInfo.getRealName());
        postData.put("age", "" + userInfo.getAge());
        // Only "checkRealnamePay" reads from /api/getData; every other action goes to
        // /api/gateway.
        if (action.equals("checkRealnamePay")) {
            Response res = this.requestData(ctx, "checkRealnamePay", postData, false);
            return new ApiResult<>(res);
        } else {
            Response res = this.requestData(ctx, action, postData, true);
            return new ApiResult<>(res);
        }
    }

    /**
     * The caller's data map is mutated by requestData, gaining the common fields and "sign".
     */
    public ApiResult<JSONObject> sendAction(Context ctx, HashMap<String, String> data, String action) throws Exception {
        Response res = this.requestData(ctx, action, data, true);
        return new ApiResult<>(res);
    }

    /**
     * Marked deprecated; it posts the older snake_case role fields together with the token to
     * /v1/users/updateGameRoleInfo, the same path as submitRoleInfo's encrypted branch.
     */
    @Deprecated
    public ApiResult<JSONObject> updateGameRole(Context ctx, String uid, String userName, String token, GameRoleInfo roleinfo) throws Exception {
        HashMap mapREQ = new HashMap<String, Object>() ;
        mapREQ.put("uid", uid);
        mapREQ.put("user_name", userName);
        mapREQ.put("token", token);
        mapREQ.put("server_id", roleinfo.getServerID());
        mapREQ.put("server_name", roleinfo.getServerName());
        mapREQ.put("game_role_name", roleinfo.getGameRoleName());
        mapREQ.put("game_role_id", roleinfo.getGameRoleID());
        mapREQ.put("game_role_balance", roleinfo.getGameBalance());
        mapREQ.put("vip_level", roleinfo.getVipLevel());
        mapREQ.put("game_role_level", roleinfo.getGameRoleLevel());
        mapREQ.put("party_name", roleinfo.getPartyName());
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v1/users/updateGameRoleInfo";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code ), new RequestParam("json_data", json_data) };
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Builds a scene-event map from role fields, scene name, LevelNode and description, then
     * returns an ApiResult wrapping the null from emptyResponse.
     */
    private static ApiResult<JSONObject> logSceneEvent(String uid, String username, GameRoleInfo roleinfo, String sceneName, LevelNode type, String desc) throws Exception {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("username", username);
        param.put("serverID", roleinfo.getServerID());
        param.put("serverName", roleinfo.getServerName());
        param.put("gameRoleName", roleinfo.getGameRoleName());
        param.put("gameRoleID", roleinfo.getGameRoleID());
        param.put("vipLevel", roleinfo.getVipLevel());
        param.put("gameRoleLevel", roleinfo.getGameRoleLevel());
        param.put("gameRoleBalance", roleinfo.getGameBalance());
        param.put("sceneName", sceneName);
        // type.toString supplies the value; a null type throws here.
        param.put("type", type.toString());
        param.put("desc", desc);

        return new ApiResult<JSONObject>(emptyResponse());
    }

    /**
     * Builds a chat-message map from user and role fields, then returns an ApiResult wrapping the
     * null from emptyResponse.
     */
    private static ApiResult<JSONObject> logChatMessage(String uid, String username, GameRoleInfo roleinfo, String message) throws Exception {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("username", username);
        postData.put("serverID", roleinfo.getServerID());
        postData.put("serverName", roleinfo.getServerName());
        postData.put("gameRoleName", roleinfo.getGameRoleName());
        postData.put("gameRoleID", roleinfo.getGameRoleID());
        postData.put("gameRoleBalance", roleinfo.getGameBalance());
        postData.put("vipLevel", roleinfo.getVipLevel());
        postData.put("gameRoleLevel", roleinfo.getGameRoleLevel());
        postData.put("partyName", roleinfo.getPartyName());
        // The message text is stored as DigestUtil.encode of its bytes, taken in the platform
        // default charset.
        postData.put("message", DigestUtil.encode(message.getBytes()));
        return new ApiResult<JSONObject>(emptyResponse());
    }

    /**
     * Encrypts order, role and pay parameters and posts them to /v1/order/orderpay through
     * failover. The role info travels as an encoded JSON string nested inside the encrypted map.
     */
    public ApiResult<JSONObject> payOrder(Context ctx, String uid, String userName, String token, OrderInfo orderInfo, GameRoleInfo roleinfo, String payParams) throws Exception {
        HashMap mapREQ = new HashMap<String, Object>() ;
        mapREQ.put("uid", uid);
        mapREQ.put("user_name", userName);
        mapREQ.put("token", token);
        mapREQ.put("goods_id", orderInfo.getGoodsID());
        mapREQ.put("goods_name", orderInfo.getGoodsName());
        mapREQ.put("goods_desc", orderInfo.getGoodsDesc());
        mapREQ.put("cp_order_id", orderInfo.getCpOrderID());
        mapREQ.put("price", orderInfo.getPrice());
        mapREQ.put("count", orderInfo.getCount());
        // When trade_percent is set, the amount sent is scaled by it. An amount of 100 with
        // trade_percent "0.5" sends 50.0; a non-numeric setting makes Double.valueOf throw
        // NumberFormatException.
        if(!AppConfig.getInstance().getConfigValue("trade_percent").isEmpty()){
            double amout = orderInfo.getAmount() * Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent"));
            mapREQ.put("amount", amout);
        }else mapREQ.put("amount", orderInfo.getAmount());
        mapREQ.put("callback_url", orderInfo.getCallbackUrl());
        mapREQ.put("extras_params", orderInfo.getExtrasParams());
        mapREQ.put("external_params", orderInfo.getExternalParams());
        JSONObject objRoleInfo = new JSONObject();
        objRoleInfo.put("server_id", roleinfo.getServerID());
        objRoleInfo.put("server_name", roleinfo.getServerName());
        objRoleInfo.put("game_role_name", roleinfo.getGameRoleName());
        objRoleInfo.put("game_role_id", roleinfo.getGameRoleID());
        objRoleInfo.put("game_role_balance", roleinfo.getGameBalance());
        objRoleInfo.put("vip_level", roleinfo.getVipLevel());
        objRoleInfo.put("game_role_level", roleinfo.getGameRoleLevel());
        objRoleInfo.put("party_name", roleinfo.getPartyName());
        // The role object is serialised to JSON, and its bytes are passed through
        // DigestUtil.encode, giving a single string field.
        mapREQ.put("game_role_info", DigestUtil.encode(objRoleInfo.toString().getBytes()));
        mapREQ.put("pay_params", payParams);

        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        String sign = CryptoUtil.sign(postDataTemp);
        // Send json data to remote
        String httpPath = "/v1/order/orderpay";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code ), new RequestParam("json_data", json_data) };
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Forwards the given open ids, keys, tokens and zone info unchanged in an encrypted map to
     * /v2/order/ysdkCoins through failover.
     */
    public ApiResult<JSONObject> payYsdkCoins(Context ctx, String openid, String openkey, String pay_token, String appid,
                                              String ts, String pf, String pfkey, String zoneid, String UserType) throws Exception {
        HashMap mapREQ = new HashMap<String, Object>();
        mapREQ.put("openid", openid);
        mapREQ.put("openkey", openkey);
        mapREQ.put("pay_token", pay_token);
        mapREQ.put("appid", appid);
        mapREQ.put("ts", ts);
        mapREQ.put("pf", pf);
        mapREQ.put("pfkey", pfkey);
        mapREQ.put("zoneid", zoneid);
        mapREQ.put("usertype", UserType);
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/order/ysdkCoins";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Like payYsdkCoins, but carries order_id and posts to /v2/order/ysdkPays.
     */
    public ApiResult<JSONObject> payYsdkOrder(Context ctx, String order_id, String openid, String openkey
            , String pf, String pfkey, String zoneid, String UserType) throws Exception {
        HashMap mapREQ = new HashMap<String, Object>();
        mapREQ.put("order_id", order_id);
        mapREQ.put("openid", openid);
        mapREQ.put("openkey", openkey);
        mapREQ.put("pf", pf);
        mapREQ.put("pfkey", pfkey);
        mapREQ.put("zoneid", zoneid);
        mapREQ.put("usertype", UserType);
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        String sign = CryptoUtil.sign(postDataTemp);
        // Send json data to remote
        String httpPath = "/v2/order/ysdkPays";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Deprecated crash upload to /v2/users/postCrashData. Memory and CPU values come from
     * DeviceInfo at call time, so they describe the state when this runs, not when the crash
     * happened.
     */
    @Deprecated
    private ApiResult<JSONObject> postCrashData(Context ctx, String uid, String userName, String roleName, String eType, String eTrace, String eNum, String crashNode, String isCrash) throws Exception {
        HashMap kvParam = new HashMap<String, Object>() ;
        kvParam.put("uid", uid);
        kvParam.put("user_name", userName);
        kvParam.put("roleName", roleName);
        kvParam.put("eType", eType);
        kvParam.put("eTrace", eTrace);
        kvParam.put("eNum", eNum);
        kvParam.put("crashMem", DeviceInfo.getInstance(ctx).getCurrentMemory());
        kvParam.put("crashNode", crashNode);
        kvParam.put("totalMem", DeviceInfo.getInstance(ctx).getTotalMemory());
        kvParam.put("cpuName", DeviceInfo.getInstance(ctx).getCpuName());
        kvParam.put("isCrash", isCrash);
        String json_data = CryptoUtil.encryptData(ctx, kvParam);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/users/postCrashData";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code ), new RequestParam("json_data", json_data) };
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Builds a crash-detail map with device, battery and storage figures and an encoded trace,
     * then returns an ApiResult wrapping the null from emptyResponse.
     */
    private static ApiResult<JSONObject> logCrashDetail(Context ctx, String uid, String userName, String roleId, String roleName, String eType, String eTrace, String crashNode, String isCrash) throws Exception {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("uid", uid);
        postData.put("username", userName);
        postData.put("gameRoleName", roleName);
        postData.put("gameRoleID", roleId);
        postData.put("cpuName", DeviceInfo.getInstance(ctx).getCpuName());
        postData.put("netType", AppConfig.getInstance().getNetType() + "");
        postData.put("deviceName", DeviceInfo.getInstance(ctx).getDeviceName());
        postData.put("deviceOsVersion", DeviceInfo.getInstance(ctx).getOsVersion());
        postData.put("screenHeight", "" + DeviceInfo.getInstance(ctx).getScreenHeight());
        postData.put("screenWidth", "" + DeviceInfo.getInstance(ctx).getScreenWidth());
        postData.put("batteryLevel", "" + CommonUtil.getBatteryLevel(ctx));
        postData.put("sdMem", "" + CommonUtil.getSdTotalMemory());
        postData.put("sdAvailableMem", "" + CommonUtil.getSdAvailableMemory());
        postData.put("totalMem", DeviceInfo.getInstance(ctx).getTotalMemory() + "");
        postData.put("crashMem", DeviceInfo.getInstance(ctx).getCurrentMemory() + "");
        postData.put("crashNode", crashNode);
        postData.put("eType", eType);
        // eTrace must not be null, since getBytes is called on it before encoding.
        postData.put("eTrace", DigestUtil.encode(eTrace.getBytes()));
        postData.put("isCrash", isCrash);
        return new ApiResult<>(emptyResponse());
    }

    /**
     * Builds a uid and username map from the current user, then returns an ApiResult wrapping the
     * null from emptyResponse.
     */
    private static ApiResult<JSONObject> buildUserContext() throws Exception {
        UserInfo userInfo = User.getInstance().getUserInfo();
        // get uid infomation first
        HashMap<String, String> paramRootUser = new HashMap<>();
        // Without a logged-in user, both fields are set to "default".
        if (userInfo != null) {
            paramRootUser.put("uid", userInfo.getUID());
            paramRootUser.put("username", userInfo.getUserName());
        } else {
            paramRootUser.put("uid", "default"); // user default
            paramRootUser.put("username", "default");
        }
        return new ApiResult<JSONObject>(emptyResponse());
    }

    /**
     * Sends an empty encrypted map to /v2/users/checkVersion through failover.
     */
    public ApiResult<JSONObject> checkVersion(Context ctx) throws Exception {
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap mapREQ = new HashMap<String, Object>() ;
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        // The map passed to sign holds only product_code, unlike init and checkLogin, which also
        // include json_data.
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/users/checkVersion";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Posts uid and game_role_id, encrypted, to /v2/users/getRoleData; the map passed to sign
     * holds only product_code.
     */
    public ApiResult<JSONObject> getRoleData(Context ctx, String uid, String roleId) throws Exception {
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap mapREQ = new HashMap<String, Object>() ;
        mapREQ.put("uid", uid);
        mapREQ.put("game_role_id", roleId);
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/users/getRoleData";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Sends an empty encrypted map to /v2/users/getdeviceuser, signing product_code alone as
     * checkVersion does.
     */
    public ApiResult<JSONObject> getDeviceUser(Context ctx) throws Exception {
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap mapREQ = new HashMap<String, Object>() ;
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/users/getdeviceuser";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Posts uid, platform_uid and platform_channel, encrypted, to /v2/users/bindPlatformUser; the
     * map passed to sign holds only product_code.
     */
    public ApiResult<JSONObject> bindPlatformUser(Context ctx, String uid, String plaUid, String platformChannel) throws Exception {
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap mapREQ = new HashMap<String, Object>() ;
        mapREQ.put("uid", uid);
        mapREQ.put("platform_uid", plaUid);
        mapREQ.put("platform_channel", platformChannel);
        String json_data = CryptoUtil.encryptData(ctx, mapREQ);
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        String sign = CryptoUtil.sign(postDataTemp);
        String httpPath = "/v2/users/bindPlatformUser";
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Generic form of the encrypt, sign and failover call: the caller supplies the path and
     * payload. The signature covers product_code and json_data.
     */
    public ApiResult<JSONObject> postSigned(Context ctx, String httpPath, HashMap<String, Object> paramData) throws Exception {
        String json_data = CryptoUtil.encryptData(ctx, paramData);
        String product_code = AppConfig.getInstance().getProductCode();
        HashMap<String, String> postDataTemp = new HashMap<String, String>();
        postDataTemp.put("product_code", product_code);
        postDataTemp.put("json_data", json_data);
        String sign = CryptoUtil.sign(postDataTemp);
        RequestParam[] apiArry = new RequestParam[]{new RequestParam("sign", sign), new RequestParam("product_code", product_code), new RequestParam("json_data", json_data)};
        Response res = this.postWithFailover(httpPath, apiArry);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Same URL and request as postEventRequest, but wraps the reply in an ApiResult, so an
     * unparseable reply throws to the caller.
     */
    public ApiResult<JSONObject> postMsgEvent(String eventCodeStr) throws Exception {
        String product_code = AppConfig.getInstance().getProductCode();
        // The host comes from the dataPut setting, the same base that requestData uses.
        String url = AppConfig.getInstance().getConfigValue("dataPut")
                + "/msg/p?" + "product_code=" + product_code +
                "&device_id=" + "1" +
                "&channel_code=" + AppConfig.getInstance().getChannelType() +
                "&eventCode=" + URLEncoder.encode(eventCodeStr) +
                "&eventParams=";
        Log.d("BaseLib", "httpPostForMsg: " + url);
        Request request = new Request.Builder().url(url).post().build();
        Response res = this.httpClient.newCall(request).excute();
        return new ApiResult<>(res);
    }

    /**
     * Same JSON event post as the HTTP branch of sendEvent, with no parent_channelcode check. The
     * annotation marks API 19, which try-with-resources needs on Android.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void sendEventDirect(String eventName, String eventParams, @Nullable String deviceID) throws Exception {
        // Opening the connection does no network work yet; the request is sent while writing the
        // body and reading the status.
        HttpURLConnection conn = (HttpURLConnection) new URL("https://event.vendor.example/put").openConnection();
        String product_code = AppConfig.getInstance().getProductCode();
        if(deviceID == null || deviceID.isEmpty()){
            deviceID =  "1";
        }
        String uId = "" ;
        if(User.getInstance().getUserInfo() != null) uId = User.getInstance().getUserInfo().getUID();
        try {
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("platform", "qk_android");
            jsonBody.put("deviceId", deviceID);
            jsonBody.put("channelCode", AppConfig.getInstance().getChannelType() + "");
            jsonBody.put("sessionId", sessionId);
            jsonBody.put("productCode", product_code);
            jsonBody.put("uid", uId);
            jsonBody.put("eventName", eventName);
            jsonBody.put("eventParams", eventParams);
            String jsonInputString = jsonBody.toString();
            // 发送 JSON 数据
            try (BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream())) {
                byte[] input = jsonInputString.getBytes("UTF-8");
                os.write(input, 0, input.length);
                os.flush();
            }
            // 获取响应
            conn.getResponseCode();
        } finally {
            // Runs after the status is read or after any failure, so the connection is released
            // either way; the exception still reaches the caller.
            conn.disconnect();
        }

    }

}
