/*
 * Static helpers for reading a string from an activity's manifest meta-data, requesting a
 * server-side signature for role data, and reading one field from a JSON string. getSubmitRoleSign
 * signs its request with ParamSigner and posts it through HttpClient, then passes the response
 * string to a SignCallBack on success.
 */
package com.n7277p.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velraria.sdk.ParamSigner;
import com.velraria.sdk.ToastUtil;
import com.velraria.sdk.RequestParams;
import com.velraria.sdk.ApiUrls;
import com.velraria.sdk.HttpClient;
import com.velraria.sdk.PayManager;
import com.velraria.sdk.SignRequestCallback;
import com.velraria.sdk.DomainCallback;
import com.n7277p.sdk.open.N7277SDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {
    /**
     * Returns an empty string when the activity is not registered in the manifest or has no
     * meta-data; if the bundle exists but lacks the key, Bundle.getString returns null instead.
     */
    public static String getActivityMetaData(Context context, Class<?> activityClass, String key) {
        try {
            ComponentName componentName = new ComponentName(context, activityClass);
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = activityInfo.metaData;
            if (metaData != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public interface SignCallBack {
        void onSuccess(String sign);
    }

    /**
     * Does nothing, and never calls back, when there is no login result. The values in params are
     * serialized into one extension entry next to role_id, and then the whole map is signed before
     * posting.
     */
    public static void getSubmitRoleSign(Map<String, String> params, String roleId, SignCallBack callback) {
        PayManager payManager = PayManager.getInstance();
        if (N7277SDK.getInstance().getLoginResult() == null) {
            return;
        }
        DomainCallback signCallback = new DomainCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            // On failure only a toast is shown, and the caller's callback is not invoked.
            @Override
            public void onFailed(String msg) {
                ToastUtil.showToast("获取签名失败->" + msg);
            }
        };


        Map requestParams = RequestParams.buildParams();
        requestParams.put("role_id", roleId);
        requestParams.put("extension", ParamSigner.serialize(params));
        Map<String, String> signParams = ParamSigner.sign(requestParams);
        HttpClient.getInstance().post(ApiUrls.getChannelRoleUpUrl(), signParams, new SignRequestCallback(payManager, signCallback), true);
    }

    // 从 JSON 字符串中提取指定字段的值
    public static String getValueFromJson(String fieldName, String jsonString) {
        // A missing field yields an empty string, while malformed JSON is rethrown unchecked as a
        // RuntimeException, so callers must pass valid JSON.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(fieldName)) {
                return jsonObject.getString(fieldName);
            } else {
                return "";
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
