/*
 * Declares the native entry points of the bundled libugpsdk library and prepares its files on
 * disk. Asset paths are picked by matching the device CPU ABIs against the subdirectories of
 * assets/libugpsdk, and the chosen ABI is cached in a static field after the first lookup.
 * copyFileFromAssets extracts an asset once, and getSoFullPath names the .so location inside the
 * app's private "libs" directory. No library is loaded here, so the native methods need it loaded
 * before any of them is called.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.loader.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeApi {

	private static final String TAG = "NativeApi";
			
	/**模块文件*/
	public static final String SDK_FILE_PATH = "libugpsdk";
	public static final String SO_FILE_NAME = "libugpsdk.so";
	public static final String SDK_FILE_NAME = "libugpsdk.sdk";
	public static native int Initialize(Context context,Bundle bundle,AssetManager assetManager,String svrPath);
	public static native byte[] decode(byte[] data);
	public static native byte[] encode(byte[] data);
	public static native String getVersion();
	
	public static native byte[] vaildData(int length,byte[] pData);
	public static native byte[] validData(int keyLen,byte[] paramData,int funcType);
	public static native byte[] signData(int dataLen,byte[] inputData,int keyflag);
	public static native byte[] m9encode(byte[] inData);
	public static native byte[] m9decode(byte[] encryptMsg);
	public static native int writeMessage(String sessionId, String pFunName, String pMessage);
	/**
     * 拷贝文件，目标文件已存在且非空时不再拷贝
     * @param ctx
     * @param assetFilePath
     * @param outFilePath
     * @return
     */
    public static boolean copyFileFromAssets(Context ctx,String assetFilePath,String outFilePath){
    	FileOutputStream fileOutputStream = null;
    	InputStream inputStream = null;
    	try{
    		File localSDKFile = new File(outFilePath);
    		// A target that exists with nonzero length is kept as is, so a zero-length file left
    		// by a failed copy is written again; the method returns false only on IOException.
    		if(localSDKFile.exists() && localSDKFile.length() > 0){
    			return true;
    		}else{
    			fileOutputStream = new FileOutputStream(localSDKFile);
    			byte[] buffer = new byte[1024];
    			int byteCount = 0;
    			AssetManager assetManager = ctx.getAssets();
    			inputStream = assetManager.open(assetFilePath);
    			// read gives -1 at end of stream, which the > 0 test also stops on.
    			while((byteCount = inputStream.read(buffer)) > 0){
    				fileOutputStream.write(buffer,0,byteCount);
    			} 
    			return true;
    		}
    	}catch (IOException ioe) { 
    		ioe.printStackTrace();	
    	}finally{
    		StreamUtil.close(fileOutputStream);
        	StreamUtil.close(inputStream);
    	}
    	return false;
    }
    
    public static String getSoFullPath(Context context) {
        // Android's getDir names this directory "app_libs" inside the app's data directory and
        // creates it if needed.
        File dir = context.getDir("libs", Context.MODE_PRIVATE);
        return dir.getAbsolutePath() + File.separator + SO_FILE_NAME;
    }
    
    public static String getLoadSDKPath(Context context) {
        // Relative asset path, e.g. "libugpsdk/arm64-v8a/libugpsdk.sdk" when the ABI lookup picks
        // arm64-v8a.
        return SDK_FILE_PATH + File.separator + getABI(context) +File.separator+ SDK_FILE_NAME;
    }
    
    private static String sSuitableABI;

    /**
     * 获取so适配的ABI
     */
    private static String getABI(Context context) {
        // Starts from "armeabi" and takes the first of Build.CPU_ABI, then CPU_ABI2, that names a
        // directory under assets/libugpsdk. When neither matches or listing fails, "armeabi" is
        // cached anyway, so later calls do not search again.
        String abi = "armeabi";
        if (TextUtils.isEmpty(sSuitableABI)) {
            String[] cpuAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            try {
            	String[] files = context.getAssets().list(NativeApi.SDK_FILE_PATH);
                // The labelled break leaves both loops at the first match, which is why CPU_ABI
                // wins over CPU_ABI2 when both are present.
                end:
                for (int i = 0; i < 2; i ++) {
                    String cpuAbi = cpuAbis[i];
                    for (String file : files) {
                        if (cpuAbi.equals(file)) {
                            abi = cpuAbi;
                            break end;
                        }
                    }
                }
            } catch (IOException ioe) {
                LogUtil.log(TAG, "getABI# 没有合适so适配当前ABI:" + cpuAbis[0] + ":" + cpuAbis[1]);
            }
            sSuitableABI = abi;
        }
        LogUtil.log(TAG, "getABI# 使用ABI:" + sSuitableABI);
        return sSuitableABI;
    }
}
