/*
 * Persists SDK settings in one private SharedPreferences file, opened lazily from
 * CommonVars.context the first time an accessor finds prefs null. Each setter writes one key with
 * a blocking commit, and per-version dex digests sit under a fixed prefix plus the version, so
 * CommonVars.context must be set before the first call.
 */
package cn.uc.paysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

public class SdkPrefs {
	
	private static final String PREF_FILE_NAME = "cn.uc.paysdk.pref";
	
	private static final String KEY_RESET_UI = "cn.uc.paysdk.resetui";
	// 注册的代理工程
	private static final String KEY_REX_PROJ = "cn.uc.paysdk.rexProj";

	private static final String KEY_DEX_SUFFIX_MD5_PREFIX = "cn.uc.paysdk.dex.suffix.md5";
	private static final String KEY_DEX_PREFIX_MD5_PREFIX = "cn.uc.paysdk.dex.perfix.md5";
	
	private static final String KEY_PLUGIN_FILE_PATH = "cn.uc.paysdk.plugin.file.path";
	
	private static final String SHARED_PREF_TAG = "SdkPreference";
	
	private static SharedPreferences prefs;
	
	/**
	 * Leaves prefs null when no application context is available; the null check keeps repeated
	 * calls from reopening the file.
	 */
	private static synchronized void initPrefs(){
		
		if(null == prefs){
			if(null != CommonVars.context.getApplicationContext()){
				prefs = CommonVars.context.getApplicationContext().
						getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
			}
		}
	}
	
	/**
	 * Unlike the other accessors this never opens the file, so it returns null until another
	 * method has initialized prefs.
	 */
	public static SharedPreferences.Editor getEditor(){
		
		if(null == prefs){
			return null;
		}
		
		return prefs.edit();
	}
	
	/**
	 * Setters share the class lock with initPrefs, so lazy opening and the commit happen under one
	 * lock.
	 */
	public static synchronized void setPluginFilePath(String path){
		
		if (null == prefs){
			initPrefs();
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_PLUGIN_FILE_PATH, path);
		editor.commit();	
	}
	
	public static synchronized void setResetUi(int flag){
		
		if(null == prefs){
			initPrefs();
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(KEY_RESET_UI, flag);
		editor.commit();
	}
	
	public static int getResetUi(){
		
		if(null == prefs){
			initPrefs();
		}
		
		// Returns 0 when no flag has been stored.
		return prefs.getInt(KEY_RESET_UI, 0);
	}

	public static synchronized void setRexProj(String rexProj) {

		if (null == prefs) {
			initPrefs();
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_REX_PROJ, rexProj);
		editor.commit();
	}

	public static String getRexProj() {
		if (null == prefs) {
			initPrefs();
		}

		return prefs.getString(KEY_REX_PROJ, "");
	}

	public static String getDexSuffixMd5(String v) {
		if (null == prefs) {
			initPrefs();
		}

		return prefs.getString(KEY_DEX_SUFFIX_MD5_PREFIX + "." + v, "");
	}

	public static synchronized void setDexSuffixMd5(String version, String dexMd5) {

		if (null == prefs) {
			initPrefs();
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_DEX_SUFFIX_MD5_PREFIX + "." + version, dexMd5);
		editor.commit();
	}
	
	public static String getDexPrefixMd5(String v) {
		if (null == prefs) {
			initPrefs();
		}

		return prefs.getString(KEY_DEX_PREFIX_MD5_PREFIX + "." + v, "");
	}

	public static synchronized void setDexPrefixMd5(String version, String dexMd5) {

		if (null == prefs) {
			initPrefs();
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_DEX_PREFIX_MD5_PREFIX + "." + version, dexMd5);
		editor.commit();
	}

	/**
	 * Removes every key in the file, including plugin path, reset flag and registered project;
	 * checkUpgrade calls it after installing a new version.
	 */
	public static synchronized void clear(){
		
		if(null == prefs){
			initPrefs();
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.clear();
		editor.commit();
	}
}
