package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * @resume	设备信息
 */
public class DeviceInfoUtil {

	
    /**
    *  PHONE_STYLE:手机型号
    */
    private static String phoneStyle = "";
    
    /**
    *  MACADDRESS:手机MAC地址
    */
    private static String macAddress = "";
    
   /**
	 * IMEI
	 */
    private static String imeiCode = "";
    
   /**
	 * IMSI
	 */
    private static String imsiCode = "";
    
    /**
	 * 获得手机型号
	 * @param context context
	 * @return
	 */
	public static String getPhoneStyle(Context context){
		// Build.MODEL is read only while the cached value is null or empty; after that the cached
		// value is returned.
		if(phoneStyle == null || phoneStyle.isEmpty())
			phoneStyle = Build.MODEL;
		return phoneStyle;
	}
	
	/**
	 * MAC MAC
	 * @param context context
	 * @return
	 */
	public static String getMACAddress(Context context) {
		// Both branches end in a fixed "02:00:00:00:00:00", so the result never depends on the
		// device or the API level.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			macAddress = getDefaultMacAddress();
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			macAddress = getModernMacAddress();
		}
	    return macAddress;   
    } 
	
	/**
	 * imei
	 * @param context
	 * @return
	 */
	public static String getIMEICode(Context context) {
		// Returns the stored field, which nothing in this class assigns, so it stays "".
		return imeiCode;   
    } 
	
 	/**
	 * imsi
	 * @param context
	 * @return
	 */
	public static String getIMSICode(Context context) {
		return imsiCode; 
    } 
	
	/**
	 * 获取分辨率
	 * @param context
	 * @return
	 */
	public static String getScreenPixels(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
		// e.g. 1080 wide and 1920 high gives "1080x1920".
		return screenWidth + "x" + screenHeight;
	}

	
	/**
	 * 获取dpi
	 * @param context
	 * @return
	 */
	public static float getScreenDpi(Context context) {
		// This is the density scale factor, not dots per inch: a 320 dpi screen gives 2.0.
		return context.getResources().getDisplayMetrics().density;
	}
	

	/**
	 * Returns the OpenGL ES major version. Falls back to 1 when there is no feature list, no
	 * nameless entry, or the version is undefined.
	 */
	public static int getVersionFromPackageManager(Context context) {
		FeatureInfo[] featureInfos = context.getPackageManager().getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0) {
            for (FeatureInfo featureInfo : featureInfos) {
                // Null feature name means this feature is the open gl es version feature.
                if (featureInfo.name == null) {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        return extractGlEsMajorVersion(featureInfo.reqGlEsVersion);
                    } else {
                        return 1; // Lack of property means OpenGL ES version 1
                    }
                }
            }
        }
        return 1;
	}

	
	private static int extractGlEsMajorVersion(int glEsVersion) {
        // The major version sits in the upper 16 bits: 0x00030001 (ES 3.1) gives 3.
        return (glEsVersion & 0xffff0000) >> 16;
    }
	
	///////////////////////////////////////////////mac地址获取/////////////////////////////////////////////////////
	/**
	 * 不读取真实MAC地址，返回固定值
	 * @param context
	 * @return
	 */
	private static String getLegacyMacAddress(Context context) {
		return "02:00:00:00:00:00";
	}
	
	private static String getDefaultMacAddress() {
		return "02:00:00:00:00:00";
	}
	
	private static String getModernMacAddress() {
		return "02:00:00:00:00:00";
	}
	
}
