/*
 * Promotes a staged SDK package into the active location and reports the active version. The
 * constructor derives a staging tree under the files directory and an active tree under the code
 * cache directory, each with jars/entry.xml holding its version. checkUpgrade replaces the active
 * tree by renaming when the staged version is newer, marks plugin files read-only, clears SdkPrefs
 * and updates CommonVars.SDK_VERSION, then deletes the staging tree whatever happened.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.loader.JarEntryParser;
import cn.uc.paysdk.loader.LogUtil;
import cn.uc.paysdk.storage.SdkPrefs;

import java.io.File;

public class SdkUpgradeController {
	
	public static final String SDK_DIR_NAME = "UCPaySDK";
	public static final String JARS_DIR_NAME = "jars";
	public static final String ENTRY_XML_NAME = "entry.xml";
	private static final String ROOT_DIR_NAME = "ucpaysdk";
	private static final String TEMP_DIR_NAME = "temp";
	
	private static final String TAG = "SDKUpgradeCtrl";
	
	private final String tempBaseDir;
	private final String tempSdkDir;
	private final String tempEntryXmlPath;
	private final String cacheSdkDir;
	private final String cacheEntryXmlPath;
	
	/**
	 * Shared by all instances, so after one pass that found a staging tree completes, later calls
	 * in the process skip the check.
	 */
	private static boolean	upgradeChecked = false;
	
	public SdkUpgradeController(Activity context){ 
		
		Context appContext = context.getApplicationContext();

		// Example: for a files directory F, the staged version file is
		// F/ucpaysdk/temp/UCPaySDK/jars/entry.xml.
		tempBaseDir = appContext.getFilesDir().getAbsolutePath()
				+ File.separator + ROOT_DIR_NAME
				+ File.separator + TEMP_DIR_NAME;

		tempSdkDir = tempBaseDir + File.separator + SDK_DIR_NAME;
		tempEntryXmlPath = tempSdkDir + File.separator + JARS_DIR_NAME
				+ File.separator + ENTRY_XML_NAME;

		final String baseDir = appContext.getCodeCacheDir().getAbsolutePath();
		LogUtil.debug(TAG, "Constructor: Using finalBaseDir (codeCacheDir): " + baseDir);

		cacheSdkDir = baseDir + File.separator + SDK_DIR_NAME;
		cacheEntryXmlPath = cacheSdkDir + File.separator + JARS_DIR_NAME
				+ File.separator + ENTRY_XML_NAME;

	}
	
	/**
	 * a.先读取缓存目录下的版本号，检查得到的版本号，如果比CommonVars.SDK_VERSION大，就用新版本号更新CommonVars.SDK_VERSION。
	 * b.读取当前目录下新版文件版本号，把版本号跟步骤a中得到的版本号对比，如果新版版本号大，就执行文件夹重命名操作
	 * */
	public void checkUpgrade(){
		try {		
			if(upgradeChecked) {
				LogUtil.debug(TAG,"已经检查升级信息!不需要再检查!");
			} else {
				String cacheVersion = readVersionFromXml(cacheEntryXmlPath);
				if (!TextUtils.isEmpty(cacheVersion) && VersionUtil.versionCompare(cacheVersion, CommonVars.SDK_VERSION) > 0) {
					CommonVars.SDK_VERSION = cacheVersion;
				}

				File tempBaseDirFile = new File(tempBaseDir);
				if (!tempBaseDirFile.exists()) {
					LogUtil.debug(TAG,"jar文件夹不存在, 不需要做文件夹替换操作");
				} else {

					String tempVersion = readVersionFromXml(tempEntryXmlPath);
					LogUtil.debug(TAG,"检查版本, 当前版本号:" + cacheVersion + ",新版本号:"
							+ tempVersion);
					// Only a strictly newer staged version replaces the active tree; an equal or
					// older one is removed by the finally block.
					if (!TextUtils.isEmpty(tempVersion)
							&& VersionUtil.versionCompare(tempVersion,
									cacheVersion) > 0) {
						LogUtil.debug(TAG,"新版本号，大于当前版本号，执行文件夹重命名操作");
						// The old active tree is removed first because renameTo does not replace
						// an existing non-empty directory.
						deleteRecursively(cacheSdkDir);
						boolean successed = new File(tempSdkDir).renameTo(new File(
								cacheSdkDir));
						LogUtil.debug(TAG,"重命名文件夹" + (successed ? "成功" : "失败")
								+ " src:" + tempSdkDir + "  dest" + cacheSdkDir);

	                    // 如果重命名成功, 则对新版本插件文件设置禁写
	                    if (successed) {
	                        try {
	                            final File jarsDir = new File(cacheSdkDir + File.separator + JARS_DIR_NAME);

	                            if (jarsDir.exists() && jarsDir.isDirectory()) {
	                                final File[] files = jarsDir.listFiles();
	                                if (files != null) {
	                                    for (File file : files) {
	                                        final String fileName = file.getName();
	                                        if (file.isFile() && (fileName.endsWith(".apk") || fileName.endsWith(".jar"))) {
	                                            // Passing false for ownerOnly clears write
	                                            // permission for every user, not just the owner.
	                                            if (file.setWritable(false, false)) {
	                                                LogUtil.debug(TAG, "Set plugin to read-only: " + fileName);
	                                            } else {
	                                                LogUtil.error(TAG, "FAILED to set plugin to read-only: " + fileName);
	                                            }
	                                        }
	                                    }
	                                }
	                            }
	                        } catch (Exception ex) {
	                            ex.printStackTrace();
	                        }
	                    
	    				//清空已有的缓存信息, 比如md5
	    				SdkPrefs.clear();
	                    //set for update active
	                    CommonVars.SDK_VERSION = tempVersion;
	                    }
					}
					
					// Set only when a staging tree existed; otherwise the flag stays false and a
					// later call checks again, as it also does after an exception.
					upgradeChecked = true;
				}			
			}
		} catch (Exception e) {
			LogUtil.error(TAG, 5026, "检查升级失败!" + e.getMessage());
			upgradeChecked = false;
		} finally {
			// Runs on every path, so a staged tree serves at most one check and never lingers.
			deleteRecursively(tempBaseDir);
		}
	}
	
	public static String readVersionFromXml(String path) {
		if(!new File(path).exists()){
			// A missing file and any parse failure both yield an empty string, which callers treat
			// as no version.
			return "";
		}
		
		JarEntryParser parser = new JarEntryParser();
		try {
			parser.parse(path);

			return parser.getVersion();
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtil.error(TAG, 5027, "xml parse失败：" + path + " error:" + e.getMessage());
			return "";
		}
	}
	
	public static void deleteRecursively(String path) {
		try {
			if (TextUtils.isEmpty(path)) {
				return;
			}

			File file = new File(path);
			if (!file.exists()) {
				return;
			}
			// Children go before their directory because File.delete fails on a non-empty one;
			// failures are only printed, so deletion can be partial.
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (null != files && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						deleteRecursively(files[i].toString());
					}
				}
			}
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getCurrentVersion()
	{
	    //首先读取sdk缓存中的版本号
		String cacheVersion = readVersionFromXml(cacheEntryXmlPath);
		
		// Falls back to CommonVars.SDK_VERSION when the active entry.xml is missing or unreadable.
		if(TextUtils.isEmpty(cacheVersion)){
			return CommonVars.SDK_VERSION;
		}else{
			return cacheVersion;
		}
	}
}
