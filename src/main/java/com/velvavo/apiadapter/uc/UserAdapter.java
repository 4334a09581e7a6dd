/*
 * Drives login, logout, account switching and role-data submission through the channel SDK, and it
 * holds the current user. loginSuccessed and switchAccountSuccessed each build a new UserInfo and
 * have Connect verify it, and then forward the result to the platform notifiers. logoutSuccessed
 * clears that user. ExtendAdapter and PayAdapter read the user through getUserInfo, which returns
 * the stored object itself. A separate notifier field splits a bundled channel token, fills
 * PayAdapter's account ID, and normalises age and real-name before passing the user on. That
 * notifier also writes the static age and adult fields.
 */
package com.velvavo.apiadapter.uc;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.velvavo.Platform;
import com.velvavo.apiadapter.IUserAdapter;
import com.velvavo.entity.GameRoleInfo;
import com.velvavo.entity.UserInfo;
import com.velvavo.ex.ExCollector;
import com.velvavo.ex.ExNode;
import com.velvavo.net.Connect;
import com.velvavo.notifier.LoginNotifier;
import com.velvavo.notifier.SwitchAccountNotifier;

/**
 * 登录/注销/切换账号/上报游戏角色 API渠道适配层
 * 
 */
public class UserAdapter implements IUserAdapter {

	/**
	 * Null until a login or switch succeeds, and reset to null on logout.
	 */
	private UserInfo userInfo = null;
	private String TAG = ActivityAdapter.TAG;

	/**
	 * 静默登录
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	public void silenceLogin(Activity activity) {
		Log.d(TAG, "silenceLogin");
		login(activity);
	}
	/**
	 * Both are set by the token-splitting notifier below: ageChannel is reset to 0 on each
	 * success, while adultChannel is only ever set to true in this class.
	 */
	public static int ageChannel = 0;
	public static boolean adultChannel = false;
	LoginNotifier youkuNotifier = new LoginNotifier() {
		@Override
		public void onSuccess(UserInfo userInfo) {
			
			// A token "a@@@b" becomes UID "a" and token "b", and the original UID goes to
			// PayAdapter as the account ID. Any other shape clears it to "" so that pay falls back
			// to the stored user's UID.
			String []store = userInfo.getChannelToken().split("@@@");
			if(store!=null&&store.length==2) {
				PayAdapter.getInstance().setUCUid(userInfo.getUID());
				userInfo.setUID(store[0]);
				userInfo.setChannelToken(store[1]);
			} else {
				PayAdapter.getInstance().setUCUid("");
			}
			 Log.d(TAG,"uid"+userInfo.getUID());
			 Log.d(TAG,"realname:"+userInfo.getRealName());
			 Log.d(TAG,"age:"+userInfo.getAge());
			 Log.d(TAG,"ex"+userInfo.getExtra());
			 if (!TextUtils.isEmpty(userInfo.getRealName())) {
				 if(userInfo.getRealName().equals("1")) {
					 adultChannel = true;
				 }
			 }
			 // Only the exact string "18" counts: age "18" gives ageChannel 18 and stored age
			 // "18", while "25" or an empty age gives 0 and stored age "0".
			 ageChannel = 0;
			 if (!TextUtils.isEmpty(userInfo.getAge())) {
				 if(userInfo.getAge().equals("18")) {
					 ageChannel = 18;
				 }
			 }
			 
			userInfo.setAge(ageChannel < 18 ? "0" : "18");
			userInfo.setRealName(userInfo.getRealName());
			Platform.getInstance().getLoginNotifier().onSuccess(userInfo);
		}
		
		@Override
		public void onFailed(String message, String trace) {
			Platform.getInstance().getLoginNotifier().onFailed(message, trace);
		}

		@Override
		public void onCancel() {
			Platform.getInstance().getLoginNotifier().onCancel();
		}
	};

	/**
	 * 登录
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	@Override
	public void login(Activity activity) {
		Log.d(TAG, "login");
		try {
			//渠道登录方法
			UCGameSdk.defaultSdk().login(activity, null);
		} catch (Exception error) {
			ExCollector.reportError(error, ExNode.LOGIN);
			loginFailed(error);
		}
	}

	/**
	 * 登出
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		try {
			//渠道登出方法
			UCGameSdk.defaultSdk().logout(activity, null);
		} catch (Exception error) {
			ExCollector.reportError(error, ExNode.LOGOUT);
			logoutFailed(error);
		}
	}

	/**
	 * 上报游戏角色数据
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo,
			boolean isLevelUp) {
		Log.d(TAG, "setGameRoleInfo");
		try {
			// getRoleCTime yields either a 10-digit string or "", and "" only leaves roleCTime out
			// of the submitted data.
			String time = getRoleCTime(roleInfo);
			if ("".equals(time))
				Log.d(TAG, "create role time is null");

			// The role is handed to CheckGameRoleInfo, and the values submitted are read back
			// through its getters.
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("roleId", CheckGameRoleInfo.getGameRoleID());
			sdkParams.put("roleName", CheckGameRoleInfo.getGameRoleName());
			// The level must parse as a long, for example "12" gives 12; a non-numeric value
			// throws, and the catch below then skips the submission.
			sdkParams.put("roleLevel",
					Long.parseLong(CheckGameRoleInfo.getGameRoleLevel()));
			// 由于渠道对该字段使用有特殊要求，请传入长度为10位的时间戳
			if (!"".equals(time))
				sdkParams.put("roleCTime", Long.parseLong(time));
			sdkParams.put("zoneId", CheckGameRoleInfo.getServerID());
			sdkParams.put("zoneName", CheckGameRoleInfo.getServerName());

			UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
		} catch (Exception e) {
			// Failures are only reported to ExCollector; no notifier hears about them.
			ExCollector.reportError(e, ExNode.UNCERTAIN);
		}
	}

	private String getRoleCTime(GameRoleInfo roleInfo) {
		String time = roleInfo.getRoleCreateTime();
		if (time == null || "".equals(time))
			return "";

		// A 13-digit millisecond value keeps its first 10 digits ("1234567890123" gives
		// "1234567890"); any length other than 10 or 13 gives "".
		if (time.length() == 13) // 需要10位
			return time.substring(0, 10);
		else if (time.length() == 10)
			return time;
		else
			return "";
	}

	/**
	 * 获取登陆之后用户信息
	 * 
	 * @param activity
	 *            游戏Activity
	 */
	@Override
	public UserInfo getUserInfo(Activity activity) {
		// Ignores activity and returns the shared object, so callers' setters change it for
		// everyone.
		return userInfo;
	}

	public void loginSuccessed(Activity activity, String uid, String userName,
			String token) {
		Log.d(TAG, "login successed");
		// A fresh object is created, so any earlier instance held elsewhere keeps its old data.
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		userInfo.setToken(token);

		// Connect verifies the user and these callbacks forward the result. Failures are prefixed
		// with a fixed message, and a null trace is passed on as the text "null".
		Connect.getInstance().login(activity, userInfo, new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo info) {
				if (Platform.getInstance().getLoginNotifier() != null) {
					Platform.getInstance().getLoginNotifier().onSuccess(info);
					Log.d(TAG, "onSuccess: uid == " + info.getUID());
				}
			}

			@Override
			public void onCancel() {
				if (Platform.getInstance().getLoginNotifier() != null) {
					Platform.getInstance().getLoginNotifier().onCancel();
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				if (Platform.getInstance().getLoginNotifier() != null) {
					Platform.getInstance().getLoginNotifier()
							.onFailed("登录失败:" + message, "" + trace);
				}
			}
		});

	}

	public void loginFailed(Throwable error) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(error);
		if (Platform.getInstance().getLoginNotifier() != null) {
			Platform.getInstance().getLoginNotifier()
					.onFailed(error.getMessage(), "");
		}
	}
	public void loginFailed(String msg) {
		Log.e(TAG, "login failed content："+msg);
		if (Platform.getInstance().getLoginNotifier() != null) {
			Platform.getInstance().getLoginNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	public void loginCanceled() {
		Log.d(TAG, "login canceled");
		if (Platform.getInstance().getLoginNotifier() != null) {
			Platform.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void switchAccountSuccessed(final Activity activity, String uid,String userName, final String sid) {
		Log.d(TAG, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(userName);
		// The session ID is stored as the token and also returned to the SDK once the switch has
		// been verified.
		userInfo.setToken(sid);

		Connect.getInstance().login(activity, userInfo, new SwitchAccountNotifier() {
			@Override
			public void onSuccess(final UserInfo info) {
				// The SDK's switchAccountCallback runs only when a platform switch notifier
				// exists, after it has been told of success; its two exceptions are only logged.
				if (Platform.getInstance().getSwitchAccountNotifier() != null) {
					Platform.getInstance().getSwitchAccountNotifier().onSuccess(info);
					SDKParams params = new SDKParams();
					params.put("success", true);
					params.put("sid", sid);
					params.put("account_id", info.getUID());
					try {
						Log.d(TAG, "call switchAccountCallback: uid == "+ info.getUID());
						UCGameSdk.defaultSdk().switchAccountCallback(activity, params);
					} catch (AliLackActivityException e) {
						e.printStackTrace();
						Log.e(TAG, "onAccountSwitchRequest: " + e.toString());
					} catch (AliNotInitException e) {
						e.printStackTrace();
						Log.e(TAG, "onAccountSwitchRequest: " + e.toString());
					}
				}
			}

			@Override
			public void onCancel() {
				if (Platform.getInstance().getSwitchAccountNotifier() != null) {
					Platform.getInstance().getSwitchAccountNotifier().onCancel();
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				if (Platform.getInstance().getSwitchAccountNotifier() != null) {
					Platform.getInstance().getSwitchAccountNotifier().onFailed("切换账号失败:" + message, "" + trace);
				}
			}
		});
	}

	public void switchAccountFailed(String msg) {
		Log.e(TAG, "switchAccount failed content："+msg);
		if (Platform.getInstance().getSwitchAccountNotifier() != null) {
			Platform.getInstance().getSwitchAccountNotifier().onFailed(msg == null ? "" : msg, "");
		}
	}

	public void switchAccountCanceled() {
		Log.d(TAG, "switchAccount canceled");
		if (Platform.getInstance().getSwitchAccountNotifier() != null) {
			Platform.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		// Clearing the user makes getUserInfo return null until the next login or switch succeeds.
		userInfo = null;
		if (Platform.getInstance().getLogoutNotifier() != null) {
			Platform.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(Throwable error) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(error);
		if (Platform.getInstance().getLogoutNotifier() != null) {
			Platform.getInstance().getLogoutNotifier()
					.onFailed(error.getMessage(), "");
		}
	}
	public void logoutFailed(String msg) {
		Log.e(TAG, "logout failed content："+msg);
		if (Platform.getInstance().getLogoutNotifier() != null) {
			Platform.getInstance().getLogoutNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

  public static UserAdapter getInstance() {
    return AdapterHolder.adapter;
  }

  /**
   * Holder idiom: the singleton is created lazily when getInstance first loads this class.
   */
  private static class AdapterHolder {
    private static UserAdapter adapter = new UserAdapter();
  }
}
