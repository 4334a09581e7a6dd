/*
 * Handles extension-function requests, and function type 105 is the only one it acts on. Each of
 * the three call methods hands type 105 to getVerifiedInfo. That method builds a fixed
 * verification JSON for the logged-in user and passes it to an optional callback. It then sets
 * real-name and age on the user object stored in UserAdapter and forwards that user to plugin call
 * 10086.
 */
package com.velvavo.apiadapter.uc;

import android.app.Activity;
import android.util.Log;

import com.velvavo.BaseCallBack;
import com.velvavo.Extend;
import com.velvavo.apiadapter.IExtendAdapter;
import com.velvavo.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展API渠道适配层
 *
 */
public class ExtendAdapter implements IExtendAdapter {
	private final String tag = ActivityAdapter.TAG;

	/**
	 * 调用渠道扩展功能
	 * 
	 * @param funcType
	 *            扩展功能类型
	 * @return 扩展功能返回值
	 */
	@Override
	public String callFunction(Activity activity, int funcType) {
		//渠道方法调用
		Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		 // For any other funcType this method only logs, and it returns an empty string in every
		 // case.
		 if (funcType == 105) {
			getVerifiedInfo(activity,null);
		 }
		return "";
	}
	/**
	 * 查询渠道是否支持某一功能
	 * 
	 * @param funcType
	 *            扩展功能类型
	 * @return 查询结果
	 */
	@Override
	public boolean isFunctionSupported(int funcType) {
		Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + funcType);
		// This matches the single type that the call methods act on.
		return funcType == 105;
	}

	/**
	 * 获取渠道扩展适配器单例对象
	 * 
	 * @return 扩展适配器单例对象
	 */
	public static ExtendAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	/**
	 * getInstance loads this holder class on first use, so the JVM creates the singleton lazily
	 * under class-initialisation locking.
	 */
	private static class AdapterHolder {
		private static ExtendAdapter adapter = new ExtendAdapter();
	}
	
	/**
	 * Login must have stored a user first: getUserInfo otherwise returns null, and getUID throws a
	 * NullPointerException that the JSONException catch does not handle.
	 */
	private void getVerifiedInfo(final Activity activity,BaseCallBack callback){
		JSONObject json = new JSONObject();
		try {
			json.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
			json.put("age", 20);
			json.put("realName", true);
			json.put("resumeGame", true);
			json.put("other", "");
		} catch (JSONException e) {
		}
		
		String result = json.toString();
		Log.d(tag, "默认返回：\t" + result);
		
		// The callback is null when this is reached from callFunction or callFunctionWithParams;
		// only callFunctionWithParamsCallBack supplies one.
		if (null != callback) {
			callback.onSuccess(json);
		}
		// setUser is the same object UserAdapter holds, so these setters change the shared user
		// that the next call forwards.
		UserInfo setUser = UserAdapter.getInstance().getUserInfo(activity);
		setUser.setRealName("1");
		setUser.setAge("20");
		Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
	}
	@Override
	public void callFunctionWithParams(Activity activity,int funcType, Object... params) {
		Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		if (funcType == 105) {
			getVerifiedInfo(activity,null);
		}
	}

	@Override
	public void callFunctionWithParamsCallBack(Activity activity,int funcType, BaseCallBack callback, Object... params) {
		Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		if (funcType == 105) {
			getVerifiedInfo(activity,callback);
		}
	}
}
