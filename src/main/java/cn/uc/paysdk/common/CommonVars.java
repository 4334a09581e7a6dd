/*
 * Holds the payment SDK's process-wide state as public static fields that other classes read
 * directly. initVars fills them in two stages: initBaseInfo stores the application context and a
 * weak Activity reference, reads device model, OS version and network type, and copies device
 * identifiers from the Bundle; initVars then applies a stored log-server override and the caller's
 * game, channel, user and business values. isLoginSDKInit only inspects a Bundle and changes no
 * field.
 */
package cn.uc.paysdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

import java.lang.ref.WeakReference;

/**
 * 支付SDK版本共享变量类
 */
public class CommonVars {
	public static final String SDK_SHELL_VERSION = "7.0.4.0";
	/**
	 * Starts equal to the shell version; SdkUpgradeController.checkUpgrade raises it to a cached
	 * or newly installed version, so it need not match SDK_SHELL_VERSION.
	 */
	public static String SDK_VERSION = SDK_SHELL_VERSION;
	
	public static final boolean release = false;
	// 支付context
	public static Context context;
	public static WeakReference<Activity> activity;
	
	/**
	 * 外接工程当前版本号
	 */
	public static String GAME_SDK_VER = "";
	
	/**
	 * 日志服务器地址
	 */
	public static String LOG_SERVER = "https://log.example/psdk/logv3.htm";
	
	/**
	 * 业务线标识
	 */
	public static String GAME_BIZ_ID = "JY";
	
	public static String GAME_ID = "";

	public static String GAME_SDK_CI = ""; 
	
	public static String CHANNEL_ID = "";
	
	public static String SIM_ICCID = "";

	public static String EQUIPMENT_IMEI = "";  
	
	public static String PHONE_IMSI = "";
	
	public static String PHONE_NUMBER = "";
	
	public static String EQUIPMENT_MAC;  
	// 操作系统名称Android
	public static String EQUIPMENT_OS_NAME = "Android";
	// 操作系统版本号
	public static String EQUIPMENT_OS;
	// 手机型号
	public static String EQUIPMENT_MODEL;
	
	// 外部传入的用户id
	public static String USER_ID = "";
	
	public static String UCID = "";
	
	public static String UTDID = "";
	
	public static boolean debugMode = false;
	
	public static String SIM_OPERATOR;
	
	public static String UMID = "";
	
	//网络接入方式
	public static String NETWORK_TYPE;
	
	//安装应用列表
	public static String InstallList = "";
	
	//集成模式	单点、多点
	public static final int MODE_SINGLE_INTEGRATION = 0;
	public static final int MODE_MUTIL_INTEGRATION = 1;
	public static int INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
	
	//业务线
	public static final String BIZ_JY = "JY";
	public static final String BIZ_FT = "FT";
	public static final String BIZ_PP = "PP";
	public static final String BIZ_DAS = "DAS";
	public static final String BIZ_DAO = "DAO";
	public static final String BIZ_AP = "AP";
	
	// 支付界面UI风格
	public static final int GUI_STYLE_0 = 0;
	public static final int GUI_STYLE_1 = 1;
	//判断是否是弹出支付
	public static boolean isPopPay() {
		return true;
	}
	
	/**
	 *设置Activity， 如 setContext(this)
	 *@param context
	 */
	
	public static void setContext(Activity context){
		// The application context is held strongly, but the Activity only weakly so it can still
		// be collected; readers of activity must handle get() returning null.
		CommonVars.context = context.getApplicationContext();
		CommonVars.activity = new WeakReference<Activity>(context);
	}
	
	private static void initBaseInfo(Context context,Bundle bundle){
		//设置context
		CommonVars.context = context.getApplicationContext();
		// The cast requires the passed context to be an Activity; any other Context throws
		// ClassCastException.
		CommonVars.activity = new WeakReference<Activity>((Activity) context);
		
		//设置手机信息
		EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(CommonVars.context);
		EQUIPMENT_OS = SystemInfoUtil.getSysVersion(CommonVars.context);
		
		//网络接入方式
		NETWORK_TYPE = APNUtil.getApnName(CommonVars.context);
		
		// With a null bundle the identifiers keep their previous values; missing keys become empty
		// strings rather than null.
		if(null != bundle){
			EQUIPMENT_MAC = bundle.getString("mac", "");
			SIM_ICCID = bundle.getString("iccid", "");
			EQUIPMENT_IMEI = bundle.getString("imei", "");
			PHONE_IMSI = bundle.getString("imsi", "");
			SIM_OPERATOR = bundle.getString("sim_operator", "");
			UMID = bundle.getString("umid", "");
		}		
	}
	
	/**
	 * 
	 * @param context application对象
	 * @param param SDK回调方法	参数param
	 * @return 返回错误，如果无错返回null
	 */
	public static SDKError initVars(Context context,Bundle param){
		//1.设置context
		initBaseInfo(context,param);
		//2.设置log服务器
		String mlogServer = SharePreferenceCustom.getUserdata(context, "logServer");
		// A non-empty value saved under logServer replaces LOG_SERVER; otherwise the current value
		// stays.
		if(!TextUtils.isEmpty(mlogServer)){
			LOG_SERVER = mlogServer;
		}
		//3.设置一些信息
		debugMode = param.getBoolean("debug_mode", false);
		// getString without a default yields null for absent keys, so these fields, GAME_BIZ_ID
		// included, can become null.
		GAME_SDK_VER = param.getString("game_sdk_ver");
		CHANNEL_ID = param.getString("channel_id");
		String tmp = param.getString("integration_mode");
		if(!TextUtils.isEmpty(tmp)){
			try{
				// Example: "1" gives MODE_MUTIL_INTEGRATION, while "x" throws
				// NumberFormatException and falls back to single mode.
				INTEGRATION_MODE = Integer.parseInt(tmp);		
			} catch (NumberFormatException e) {
				INTEGRATION_MODE = MODE_SINGLE_INTEGRATION; 
			}
		} else {
			INTEGRATION_MODE = MODE_SINGLE_INTEGRATION; //不传该字段默认为单点
		}
		USER_ID = param.getString("user_id") ;
		UCID = param.getString("ucid");
		UTDID = param.getString("utdid");
		GAME_BIZ_ID = param.getString("biz_id");
		
		// No path builds an error, so callers receive null.
		return null;
	}
	
	/**
	 * 
	 * @param param sdk传过来的param
	 * @return
	 */
	public static boolean isLoginSDKInit(Bundle param){
		String mUCID = param.getString("ucid");
		String  mBizID = param.getString("biz_id");
		
		// Calling equals on the constant keeps a null biz_id from throwing. Example: biz_id "JY"
		// with ucid "123" returns true; biz_id "FT" or an empty ucid returns false.
		if(!BIZ_JY.equals(mBizID)){
			return false;
			
		}
		
		if(TextUtils.isEmpty(mUCID)){
			return false;
			
		}
		return true;
	}
	
	
}
