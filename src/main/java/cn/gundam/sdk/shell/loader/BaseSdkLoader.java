/*
 * Base for loaders that bring up the SDK core: a subclass's init returns the ISdk implementation.
 * loadSdkInfo reads sdkDirName from a properties asset, and releaseAssets copies matching asset
 * files into a directory on disk. Both helpers accept asset paths with or without a leading slash.
 */
package cn.gundam.sdk.shell.loader;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;
import cn.uc.paysdk.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * SDK核心加载器基类：读取SDK信息，释放核心文件
 */
public abstract class BaseSdkLoader {
    /**
     * Stays null until loadSdkInfo succeeds, and also stays null if the asset lacks the sdkDirName
     * key.
     */
    protected String sdkDirName;

    public abstract ISdk init(Application application);

    /**
     * 读取assets中的SDK信息（properties格式），取得sdkDirName
     */
    protected void loadSdkInfo(Context context, String assetPath, ILogRecorder recorder) {
        try (InputStream in = context.getAssets().open(assetName(assetPath))) {
            Properties info = new Properties();
            info.load(in);
            sdkDirName = info.getProperty("sdkDirName");
        } catch (IOException e) {
            // A failed read is logged as a warning and not thrown, so callers must check
            // sdkDirName themselves.
            recorder.w("BaseSdkLoader", "loadSdkInfo", assetPath, e);
        }
    }

    /**
     * 把assets目录assetDir下文件名以suffix结尾的文件释放到destDir；已存在的文件仅在overwrite时覆盖
     */
    protected boolean releaseAssets(AssetManager assets, String assetDir, String destDir, String suffix, boolean overwrite) {
        String dir = assetName(assetDir);
        File dest = new File(destDir);
        try {
            String[] names = assets.list(dir);
            // An empty or missing asset directory returns false before any destination directory
            // is created.
            if (names == null || names.length == 0) {
                return false;
            }
            dest.mkdirs();
            for (String name : names) {
                File out = new File(dest, name);
                // Example: with suffix ".jar" and overwrite false, an existing a.jar is kept,
                // b.jar is copied and c.txt is skipped.
                if (!name.endsWith(suffix) || (out.exists() && !overwrite)) {
                    continue;
                }
                try (InputStream in = assets.open(dir + "/" + name); OutputStream os = new FileOutputStream(out)) {
                    os.write(FileUtil.InputStreamTOByte(in));
                }
            }
            // True only means the destination is a directory, even if every file was skipped; an
            // IOException on any file ends the loop with false and leaves earlier copies in place.
            return dest.isDirectory();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // asset路径是相对路径
    private static String assetName(String path) {
        // AssetManager paths are relative, so "/sdk/info" becomes "sdk/info"; only one leading
        // slash is removed.
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
