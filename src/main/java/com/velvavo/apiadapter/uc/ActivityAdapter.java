/*
 * Relays the game activity's lifecycle to the UC channel: onCreate remembers the activity and
 * registers one SDKEventReceiver with UCGameSdk the first time, and onResume refreshes the
 * remembered activity. Each @Subscribe method routes one UC event number to a UserAdapter,
 * SdkAdapter or PayAdapter call, passing the remembered activity where needed. The other lifecycle
 * methods only log.
 */
package com.velvavo.apiadapter.uc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Activity生命周期 API渠道适配层：游戏Activity的onCreate中注册UC事件接收者，
 * 把UC的登录/注销/切换账号/退出/支付事件转给各适配层
 * 
 */
public class ActivityAdapter {

	public static final String TAG = "channel.uc";
	private Activity activity;
	/**
	 * Stops the receiver being registered again when onCreate runs for a later or recreated
	 * activity.
	 */
	private boolean receiverRegistered = false;

	private final SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// Two empty strings fill the first arguments; only the sid from UC is passed.
			UserAdapter.getInstance().loginSuccessed(activity, "", "", sid);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			UserAdapter.getInstance().loginFailed(desc);
		}

		@Subscribe(event = 6)
		private void onLoginCancel() {
			UserAdapter.getInstance().loginCanceled();
		}

		@Subscribe(event = 7)
		private void onLogoutSucc() {
			UserAdapter.getInstance().logoutSuccessed();
		}

		@Subscribe(event = 8)
		private void onLogoutFailed(String desc) {
			UserAdapter.getInstance().logoutFailed(desc);
		}

		@Subscribe(event = 9)
		private void onExit() {
			SdkAdapter.getInstance().exitSuccessed(activity);
		}

		@Subscribe(event = 10)
		private void onExitCanceled(String desc) {
			SdkAdapter.getInstance().exitFailed(desc);
		}

		@Subscribe(event = 11)
		private void onCreateOrderSucc(String cpOrderId) {
			// The at-pay flag is cleared before reporting, here and for the user-exit event.
			PayAdapter.getInstance().setAtPay(false);
			PayAdapter.getInstance().paySuccessed();
		}

		@Subscribe(event = 12)
		private void onPayUserExit(String cpOrderId) {
			PayAdapter.getInstance().setAtPay(false);
			PayAdapter.getInstance().payCanceled();
		}

		@Subscribe(event = 13)
		private void onAccountSwitchRequest(String sid) {
			// Same argument pattern as login: two empty strings, then the sid.
			UserAdapter.getInstance().switchAccountSuccessed(activity, "", "", sid);
		}
	};

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
		this.activity = activity;
		if (!receiverRegistered) {
			receiverRegistered = true;
			UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		}
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart");
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
		// Keeps the field on the foreground activity so later event handlers use it.
		this.activity = activity;
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
	}

	public static ActivityAdapter getInstance() {
		// The holder class, and so the adapter, is initialised on the first getInstance call.
		return AdapterHolder.adapter;
	}

	private static class AdapterHolder {
		private static ActivityAdapter adapter = new ActivityAdapter();
	}
}
