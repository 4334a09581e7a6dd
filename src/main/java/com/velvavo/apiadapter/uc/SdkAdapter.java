/*
 * Initialises the channel SDK and handles game exit. init registers an event receiver and then
 * starts SDK initialisation with game ID, orientation and launch data taken from app config and
 * the intent. The receiver's success and failure events set initSuccessed and forward to the
 * platform init notifier. exit reads that flag: it runs the SDK exit only after a successful init
 * and otherwise reports exit success directly. printThrowableInfo is static and is also used by
 * the pay and user adapters.
 */
package com.velvavo.apiadapter.uc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.velvavo.Platform;
import com.velvavo.apiadapter.ISdkAdapter;
import com.velvavo.ex.ExCollector;
import com.velvavo.ex.ExNode;
import com.velvavo.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 初始化以及退出 API渠道适配层
 * 
 */
public class SdkAdapter implements ISdkAdapter {

	private static String tag = ActivityAdapter.TAG;
	/**
	 * Never changed in this class, so isShowExitDialog always reports true.
	 */
	private boolean channelHasExitDialog = true;
	/**
	 * Holds the receiver created in channelInit that is registered with the SDK.
	 */
	private SDKEventReceiver eventReceiver = null;

	/**
	 * 渠道初始化方法，在游戏Activity的onCreate方法中调用
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	@Override
	public void init(Activity activity) {
		Log.d(tag, "init");
		try {
			//渠道初始化方法
			channelInit(activity);
		} catch (Exception error) {
			ExCollector.reportError(error, ExNode.INIT);
			// This path reports the exception's message, which may be null, to the init notifier.
			initFailed(error);
		}
	}
 	
	/**
	 * Written only by the receiver's event methods; exit reads it to choose between the SDK exit
	 * and an immediate success.
	 */
	private boolean initSuccessed = false;

	private void channelInit(Activity activity) {
		// 注册回调监听接口
		eventReceiver = new SDKEventReceiver() {
			// The SDK dispatches events by the @Subscribe numbers, which is why these private
			// methods are still invoked.
			@Subscribe(event = 1)
			private void onInitSucc() {
				// The flag is set before notifying, so an exit triggered from the notifier already
				// sees it as true.
				initSuccessed = true;
				initSuccessed();
			}

			@Subscribe(event = 2)
			private void onInitFailed(String message) {
				initSuccessed = false;
				initFailed(message);
			}
		};
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

		// 设置参数，进行初始化
		Intent intent = activity.getIntent();
		// The launch intent's data string is preferred as pull-up info; when it is empty the
		// "data" extra is used instead.
		String dataString = intent.getDataString();

		ParamInfo gameParamInfo = new ParamInfo();
		String channelGameId = AppConfig
				.getInstance().getConfigValue("channel_game_id");

		// channel_game_id must be a decimal integer; a missing or non-numeric value throws
		// NumberFormatException, which init catches and reports through initFailed.
		gameParamInfo.setGameId(Integer.parseInt(channelGameId));

		// 是否开启充值历史记录查询
		gameParamInfo.setEnablePayHistory(true);

		// 是否开启切换用户功能
		gameParamInfo.setEnableUserChange(true);

		// 独立横竖屏
		String orientation = AppConfig.getInstance().getConfigValue("screenOrientation");
		// Only the exact value "landscape" selects landscape; any other value, including
		// "Landscape", gives portrait.
		UCOrientation nConfigOrientation = orientation.equals("landscape") ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT;
		gameParamInfo.setOrientation(nConfigOrientation);

		SDKParams sdkParams = new SDKParams();
		
		sdkParams.put("logLevel", UCLogLevel.DEBUG);
		sdkParams.put("debugMode", false);
		sdkParams.put("gameParams", gameParamInfo);
		sdkParams.put("pullup_info", TextUtils.isEmpty(dataString) ? intent.getStringExtra("data") : dataString);

		try {
		
		Log.d(tag, "闪屏中初始化开始");
		// The outcome comes back through the receiver's events registered above, not through this
		// call.
		UCGameSdk.defaultSdk().initSdk(activity, sdkParams);

		} catch (AliLackActivityException e) {
			Log.e(tag, "闪屏中初始化异常");
			Log.e(tag, e.toString());
		}

	}

	/**
	 * 渠道退出方法
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	@Override
	public void exit(Activity activity) {
		Log.d(tag, "exit");
		try {
			//渠道退出方法
			if(initSuccessed) {
				UCGameSdk.defaultSdk().exit(activity, null);
			} else {
				exitSuccessed(activity);
			}
		
		} catch (Exception error) {
			ExCollector.reportError(error, ExNode.EXIT);
			exitFailed(error);
		}
	}

	/**
	 * 渠道退出方法是否显示退出对话框
	 * 
	 * @return 返回渠道是否拥有退出对话框
	 */
	@Override
	public boolean isShowExitDialog() {
		return channelHasExitDialog;
	}

	/**
	 * 获取渠道初始化适配器单例对象
	 * 
	 * @return 初始化适配器单例对象
	 */
	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}



  private static class AdapterHolder {
    private static SdkAdapter adapter = new SdkAdapter();
  }

	@Override
	public String getSdkSubVersion() {
		return "88";
	}

	@Override
	public String getChannelSdkVersion() {
		return "9.8.10.2_7.8.5.0";
	}

	/**
	 * Left empty: no update check runs for this channel.
	 */
	@Override
	public void checkUpdate(Activity activity) {

	}

	public void initSuccessed() {
		Log.d(tag, "init successed");
		if (Platform.getInstance().getInitNotifier() != null) {
			Platform.getInstance().getInitNotifier().onSuccess();
		}
	}

	public void initFailed(Throwable error) {
		Log.e(tag, "init failed");
		printThrowableInfo(error);
		if (Platform.getInstance().getInitNotifier() != null) {
			Platform.getInstance().getInitNotifier()
					.onFailed(error.getMessage(), "");
		}
	}

	public void initFailed(String msg) {
		Log.e(tag, "init failed:" + msg);
		if (Platform.getInstance().getInitNotifier() != null) {
			Platform.getInstance().getInitNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	public void exitSuccessed(Activity activity) {
		Log.d(tag, "exit successed");
		if (Platform.getInstance().getExitNotifier() != null) {
			Platform.getInstance().getExitNotifier().onSuccess();
		}
	}

	public void exitFailed(Throwable error) {
		Log.e(tag, "exit failed");
		printThrowableInfo(error);
		if (Platform.getInstance().getExitNotifier() != null) {
			Platform.getInstance().getExitNotifier()
					.onFailed(error.getMessage(), "");
		}
	}

  public void exitFailed(String msg) {
    Log.e(tag, "exit failed :" + msg);
    if (Platform.getInstance().getExitNotifier() != null) {
      Platform.getInstance().getExitNotifier().onFailed(msg == null ? "" : msg, "");
    }
  }

	/**
	 * Writes the full stack trace into a string and logs it as one entry between begin and end
	 * markers.
	 */
	public static void printThrowableInfo(Throwable throwable){
		Log.e(tag,"====printThrowableInfo begin====");
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		String stack = sw.toString();
		Log.e(tag,stack);
		Log.e(tag,"====printThrowableInfo end====");
	}
}
