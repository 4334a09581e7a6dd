/*
 * Gathers helpers used around SDK startup and payment requests. They turn intent extras into JSON,
 * read the SDK version from the bundled entry.xml, remove files left by older SDK installs, check
 * free space in the app's files directory, and validate and fill payment parameters on an Intent.
 * cleanupOldSdk relies on readSdkVersion having refreshed CommonVars.SDK_VERSION first.
 * readSdkVersion copies the asset to a temporary file through copyAssetsEntryXml, which first
 * checks hasEnoughSpace. Query strings pass from parseQueryToIntent into putPayParam, which
 * renames recognised keys to extra names.
 */
package cn.uc.paysdk.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.upgrade.SdkUpgradeController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class PayUtils {

    private static final String PAY_PNG_PATH = "images/pay.png";
    private static final String TAG = "Utils";

    private PayUtils() {
    }

    /**
     * Returns an empty string for a null intent, missing extras or an empty bundle. Otherwise
     * every non-null value is stored as its toString() text, so numbers and nested types all
     * become JSON strings. Null values are left out, and a key whose value throws is skipped.
     */
    public static String extrasToJson(Intent intent) {
        if (null == intent) {
            return "";
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return "";
        }
        if (bundle.size() < 1) {
            return "";
        }
        JSONObject jObj = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                if (null != bundle.get(key)) {
                    jObj.put(key, bundle.get(key).toString());
                }
            } catch (Throwable ex) {
                // skip
            }
        }
        return jObj.toString();
    }

    public static void cleanupOldSdk(Context context) {
        // Runs first so that SDK_VERSION holds the version bundled in assets before it is compared
        // with the installed one below.
        readSdkVersion(context);

        // 加载UCPaySDK/jars目录下的entry.xml文件获取SDK版本号
        String sdkRoot = context.getFilesDir().getAbsolutePath() + File.separator + "UCPaySDK";
        String entryXmlPath = sdkRoot + File.separator + "jars" + File.separator + "entry.xml";

        // The pay.png copy under the files directory is deleted on every call, whatever the
        // version outcome.
        String payPngFilePath = context.getFilesDir().getAbsolutePath() + File.separator + PAY_PNG_PATH;
        File payPngFile = new File(payPngFilePath);
        if (payPngFile.exists()) {
            payPngFile.delete();
        }

        // When no version can be read from the installed entry.xml, only the native library is
        // removed. Otherwise a positive versionCompare of the current version against the
        // installed one removes both the old SDK directory and the native library, and zero or
        // negative keeps both.
        String version = SdkUpgradeController.readVersionFromXml(entryXmlPath);
        // 获取不到旧版本号
        if (TextUtils.isEmpty(version)) {
            // 清理so文件
            SdkUpgradeController.deleteRecursively(NativeApi.getSoFullPath(context));
            return;
        }

        // 其它版本,对比版本号决定是否清理
        int compareVersion = VersionUtil.versionCompare(CommonVars.SDK_VERSION, version);

        // 删除旧版本SDK目录和SDK的动态库文件
        if (compareVersion > 0) {
            // 删除旧版本SDK目录
            SdkUpgradeController.deleteRecursively(sdkRoot);

            // 删除SDK的动态库文件
            SdkUpgradeController.deleteRecursively(NativeApi.getSoFullPath(context));
        }
    }

    /**
     * SDK_VERSION changes only when the asset is copied, parses and yields a non-empty version,
     * and otherwise keeps its value. The temporary file is deleted afterwards even when the copy
     * failed, and any exception is only logged as a warning.
     */
    public static void readSdkVersion(Context ctx) {
        // 获取当前SDK版本
        String currentVersion;
        String tempXmlPath;
        try {
            // 首先需要获取SDK版本号，需要将entry.xml文件从Assets目录释放到临时缓存目录
            tempXmlPath = ctx.getFilesDir().getAbsolutePath() + File.separator + "AssetsTemp" + File.separator + "entry.xml";

            if (copyAssetsEntryXml(ctx, tempXmlPath)) {
                JarEntryParser parser = new JarEntryParser();
                parser.parse(tempXmlPath);
                currentVersion = parser.getVersion();

                if (!TextUtils.isEmpty(currentVersion)) {
                    // 使用从Assets读取的版本号
                    CommonVars.SDK_VERSION = currentVersion;
                }
            }

            FileUtil.delete(tempXmlPath);

        } catch (Exception e) {
            LogUtil.warn("updateSdkVersion", "读取原始版本失败");
        }
    }

    /**
     * 将Assets目录下的entry.xml释放至指定路径
     *
     * @param ctx    上下文
     * @param output 目标文件路径
     * @return 释放成功返回true
     */
    private static boolean copyAssetsEntryXml(Context ctx, String output) {

        // Returns false without touching the file system when free space is not above 1 MB. It
        // also returns false on any I/O or runtime error, and each of these cases is reported to
        // statistics.
        LogUtil.debug("releaseAssetsTempXml", "==" + "releaseAssetsTempXml" + "==");

        // 可用容量大小不大于1M返回false,结束运行
        if (!hasEnoughSpace(ctx, 1)) {
            String err = "内存不足，读取Assets目录entry.xml配置文件失败!";
            StatReporter.report("init", "init.module_no_space", err, "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.error("releaseAssetsTempXml", err);
            return false;
        }

        byte[] buffer = new byte[1024];
        String assetXmlPath;
        InputStream targetIs;
        FileOutputStream targetFos;
        try {
            // 读取Assets/UCPaySDK/jars/entry.xml文件流，保存为本地file
            String xmlPath = "UCPaySDK" + File.separator + "jars";
            assetXmlPath = xmlPath + File.separator + "entry.xml";

            // 1.打开Assets中的entry.xml
            targetIs = ctx.getAssets().open(assetXmlPath);
            // 目标文件
            final File targetFile = new File(output);

            // 2.判断目标对象是否存在
            if (!targetFile.getParentFile().exists()) {
                // 不存在则创建目录
                targetFile.getParentFile().mkdirs();
            }
            // Any earlier temporary file is removed and recreated empty before writing.
            if (targetFile.exists()) {
                // 存在则先删除
                targetFile.delete();
            }
            // 再创建目标文件
            targetFile.createNewFile();

            // Copies in 1 KB chunks until read returns end of stream.
            targetFos = new FileOutputStream(targetFile);
            int count;
            // 循环从输入流读取 buffer字节
            while ((count = targetIs.read(buffer)) > 0) {
                // 将读取的输入流写入到输出流
                targetFos.write(buffer, 0, count);
            }
            targetIs.close();
            targetFos.close();

        } catch (IOException e1) {
            // Covers a missing asset as well as write errors, and the exception message goes into
            // the report.
            String err2 = "读取Assets目录entry.xml配置文件失败!";
            StatReporter.report("init", "init.module_xml_parse_error", e1.getMessage(), err2, CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            LogUtil.warn("releaseAssetsTempXml", err2);
            return false;
        } catch (RuntimeException e) {
            StatReporter.report("init", "init.module_xml_parse_error", e.getMessage(), "", CommonVars.SDK_VERSION, "7.0.4.0", CommonVars.GAME_SDK_CI);
            e.printStackTrace();
            return false;
        }

        return true;
    }


    public static boolean hasEnoughSpace(Context context, int size) {
        // The comparison is strictly greater: with exactly 1.0 MB free, hasEnoughSpace(ctx, 1) is
        // false.
        return (getFreeSpaceMb(context) > size);
    }

    private static double getFreeSpaceMb(Context ctx) {
        String path = ctx.getFilesDir().getPath();
        StatFs fStat = new StatFs(path);
        long blockSize = fStat.getBlockSize();
        long availableBlocks = fStat.getAvailableBlocks();
        // Free space is available blocks times block size, in MB. For example, 512 blocks of 4096
        // bytes give 2097152 / 1048576 = 2.0. The product is taken as a long, then divided as a
        // double, so fractions of a MB are kept.
        return (availableBlocks * blockSize) / (1024.0 * 1024.0);
    }

    /**
     * params is a flat list of triples: the extra key, the message returned on failure, and the
     * failure code for Logger.markFail. With [game_id, Game ID missing, 101], an intent that lacks
     * game_id or holds an empty value returns "Game ID missing" and marks code 101. The loop runs
     * size/3 times, so a list of 7 checks two triples and ignores the last item. The first failing
     * triple wins, and null means every key passed.
     */
    public static String checkRequiredParams(Intent intent, String prog, List<String> params) {

        String key;
        // 键值对数组是以3个一组的形式进行循环验证
        for (int i = 0; i < params.size() / 3; i++) {
            key = params.get(i * 3);

            // key对应的提示名称
            String err = params.get(i * 3 + 1);
            // 失败code
            String code = params.get(i * 3 + 2);
            // 判断key是否存在，不存在则返回相应错误码进行提示
            if (!intent.hasExtra(key)) {
                Logger.markFail(prog, code, "");
                return err;
            }
            // 判断key是否为空，为空则返回错误
            if (TextUtils.isEmpty(intent.getStringExtra(key))) {
                // Also reached when the key holds a non-String value, since getStringExtra then
                // returns null.
                Logger.markFail(prog, code, "");
                return err;
            }

            LogUtil.debug(TAG, "检查参数是否为空->key:" + key + " name:" + err);
        }
        return null;
    }

    /**
     * A null or empty query does nothing. Empty pieces, such as the one between "&&", are skipped.
     * Each remaining piece goes to putPayParam in order, so a repeated key overwrites the earlier
     * value.
     */
    public static void parseQueryToIntent(String query, Intent intent) {

        if (!TextUtils.isEmpty(query)) {
            // key=value参数是以&分隔
            String[] params = query.split("\\&");
            // 循环处理每个key/value
            for (String param : params) {
                if (TextUtils.isEmpty(param)) {
                    continue;
                }
                putPayParam(param, intent);
            }
        }
    }

    private static void putPayParam(String param, Intent intent) {
        // 每组key/value是以等号进行分隔
        String[] parts = param.split("\\=", 2);
        // The limit of 2 splits only at the first '=', so "attach_info=a=b" stores "a=b" and
        // "user_id=" stores an empty value. A piece with no '=' is ignored.
        if (parts.length == 2) {
            // game_id
            if (parts[0].equalsIgnoreCase("game_id")) {
                // Keys match without regard to case. order_id, prd_name and order_amt are stored
                // under the extra names cp_order_id, product_name and order_amount, and keys not
                // listed here are dropped.
                intent.putExtra("game_id", parts[1]);
                // order_id
            } else if (parts[0].equalsIgnoreCase("order_id")) {
                intent.putExtra("cp_order_id", parts[1]);
                // user_id
            } else if (parts[0].equalsIgnoreCase("user_id")) {
                intent.putExtra("user_id", parts[1]);
                // prd_name
            } else if (parts[0].equalsIgnoreCase("prd_name")) {
                // 商品名称
                try {
                    // Only the product name is URL-decoded as UTF-8, so '+' and percent escapes
                    // become plain text. The other values are stored exactly as given.
                    intent.putExtra("product_name", URLDecoder.decode(parts[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // order_amt
            } else if (parts[0].equalsIgnoreCase("order_amt")) {
                intent.putExtra("order_amount", parts[1]);
                // notify_url
            } else if (parts[0].equalsIgnoreCase("notify_url")) {
                intent.putExtra("notify_url", parts[1]);
                // attach_info
            } else if (parts[0].equalsIgnoreCase("attach_info")) {
                intent.putExtra("attach_info", parts[1]);
            }
        }
    }
}
