/*
 * Prepares and starts the native payment library. A copy of the .so already on disk is kept only
 * if it is non-empty and its MD5 matches the asset's. The library is then copied from assets and
 * loaded, until a load succeeds. NativeApi.Initialize runs on every call that gets past the copy,
 * and its result is reported to statistics and returned.
 */
package cn.uc.paysdk.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;

import java.io.File;

public class NativeHelper {

    /**
     * Set only after System.load succeeds, so a failed load is tried again on the next call. While
     * it is true, the copy and load steps are skipped.
     */
    private static boolean soLoaded = false;

    public static final int RESULT_OK = 0;
    public static final int RESULT_COPY_FAILED = 1;

    private static final String TAG = "NativeHelper";

    private NativeHelper() {
    }

    /**
     * Returns RESULT_COPY_FAILED when the asset copy fails, and otherwise whatever Initialize
     * returns. The values -1 to -4 are each reported under their own reason string.
     */
    public static int loadAndInit(Context context, Bundle extra) {
        try {
            LogUtil.debug(TAG, "sIsLoadNative=" + soLoaded);

            String tar_so = NativeApi.getSoFullPath(context);
            String source_so = NativeApi.getLoadSDKPath(context);
            LogUtil.debug(TAG, "target so path =" + tar_so);
            LogUtil.debug(TAG, "source so path =" + source_so);

            // 如果so文件已存在，校验已存在so文件的大小和MD5值
            File nativeSoFile = new File(tar_so);
            // This check runs on every call, even after the library is loaded. The file is deleted
            // when it is zero-length, when either MD5 is empty, or when the two MD5 values differ,
            // so a later copy starts again from the asset.
            if (nativeSoFile.exists()) {
                if (nativeSoFile.length() < 1) {
                    // 如果已释放so是空文件（即文件大小等于0），删除so文件
                    nativeSoFile.delete();
                } else {
                    // 校验so的MD5值
                    String currentSoFileMd5 = FileUtil.fileToMD5(tar_so);
                    // Assets目录下的so文件的MD5值
                    String assetsSoFileMd5 = FileUtil.inputStreamToMD5(context.getAssets().open(source_so));
                    if (TextUtils.isEmpty(currentSoFileMd5) || TextUtils.isEmpty(assetsSoFileMd5) || !currentSoFileMd5.equals(assetsSoFileMd5)) {
                        // 如果本地的so文件MD5值与Assets目录中的MD5值不匹配，删除本地so文件
                        LogUtil.warn(TAG, "native so File's MD5 do not match, delete native so file");
                        nativeSoFile.delete();
                    }
                }
            }

            if (!soLoaded) {
                // A false result returns RESULT_COPY_FAILED at once, and Initialize is not called.
                boolean copyNativeSoRet = NativeApi.copyFileFromAssets(context, source_so, tar_so);
                if (copyNativeSoRet) {
                    try {
                        // 装载so动态库
                        System.load(tar_so);
                        soLoaded = true;
                    } catch (Throwable e) {
                        // A load failure is reported and printed, soLoaded stays false, and
                        // execution still goes on to Initialize.
                        StatReporter.report("load_native_so_fail", e.getMessage(), "", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                        e.printStackTrace();
                    }
                } else {
                    return RESULT_COPY_FAILED;
                }
            }

            // 初始化动态库
            int result = NativeApi.Initialize(context, extra, context.getAssets(), context.getFilesDir().getAbsolutePath());

            // Only 0 and -1 to -4 produce a statistics event. Any other value is returned and
            // logged as an error without a report.
            switch (result) {
                case RESULT_OK: {
                    StatReporter.report("init_native_so_succ", String.valueOf(result), "", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                    break;
                }

                case -1: {
                    StatReporter.report("init_native_so_fail", String.valueOf(result), "init.pay_png_not_found", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                    break;
                }

                case -2: {
                    StatReporter.report("init_native_so_fail", String.valueOf(result), "init.init_decoder_error", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                    break;
                }
                case -3: {
                    StatReporter.report("init_native_so_fail", String.valueOf(result), "init.init_data_invalid_error", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                    break;
                }
                case -4: {
                    StatReporter.report("init_native_so_fail", String.valueOf(result), "init.init_format_invalid_error", "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
                    break;
                }
            }
            if (RESULT_OK != result) {
                LogUtil.error(TAG, "初始化动态库失败!");
            }
            return result;
        } catch (Throwable t) {
            t.printStackTrace();
            return RESULT_OK;
        }
    }
}
