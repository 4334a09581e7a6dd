/*
 * Loads the game SDK's implementation from a dex file shipped in the app's assets and exposes it
 * as an ISdk. init calls loadDelegate until a load succeeds: it reads SDK info, extracts the asset
 * lib folder under the app data directory, loads the delegate class through a DexClassLoader, and
 * wraps the delegate, used as an InvocationHandler, in a dynamic proxy. A log recorder that
 * forwards to SdkLog is shared with the loaded code, and failures are reported through ApiStat and
 * SdkLog. The single loader instance comes from getInstance.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import cn.gundam.sdk.shell.ILogRecorder;
import cn.gundam.sdk.shell.ISdk;
import cn.gundam.sdk.shell.loader.BaseSdkLoader;
import cn.gundam.sdk.shell.util.DiagnosticsUtil;
import cn.uc.gamesdk.DelegateCallback;
import cn.uc.gamesdk.logging.ApiStat;
import cn.uc.gamesdk.logging.LogUploader;
import cn.uc.gamesdk.logging.SdkLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

public class SdkLoader extends BaseSdkLoader {
    /**
     * Class looked up inside the extracted dex; it must have a public constructor taking (Object,
     * Context, ILogRecorder) and its instances must be InvocationHandlers.
     */
    private static final String DELEGATE_CLASS_NAME = "cn.gundam.sdk.shell.GameSdkDelegate";

    private static final String baseDir = "";
    protected static final String EMPTY = "";

    private static final String sdkInfoPath = baseDir + File.separator + "config" + File.separator + "sdk_info.txt";
    private static final String libDir = baseDir + File.separator + "lib";

    private ISdk sdk = null;

    @Override
    public ISdk init(Application application) {
        // A null result from a failed load is not cached, so the next init call runs the whole
        // extraction and class loading again.
        if (sdk == null) {
            sdk = loadDelegate(application);
        }
        return sdk;
    }

    protected SdkLoader() {

    }

    /**
     * Acts only on API levels above TIRAMISU (34 and up), where the platform refuses to load dex
     * files that are still writable; setWritable(false, false) clears write permission for
     * everyone, and a missing or already read-only file is left alone.
     */
    private static void makeReadOnly(File file) {
        if (file.exists() && Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && file.canWrite()) {
            file.setWritable(false, false);
        }
    }

    /**
     * 加载SDK中GameSdkDelegate类
     */
    private final ISdk loadDelegate(Application application) {
        ILogRecorder recorder = createLogRecorder();
        loadSdkInfo(application, sdkInfoPath, recorder);
        // Extraction target is a folder beside files/ in the app's data directory, named by
        // sdkDirName from the base class.
        String releaseDir = application.getFilesDir().getParent() + File.separator + sdkDirName + File.separator + "lib";
        boolean isExtractSuccess = releaseAssets(application.getAssets(), libDir, releaseDir, "", false);
        if (isExtractSuccess) {
            String dexPath = releaseDir + File.separator + "";
            // Optimized output goes under the cache directory in a folder also named by
            // sdkDirName; the folder is created first if absent.
            String odexPath = application.getCacheDir() + File.separator + sdkDirName + File.separator + "odex";
            File odexDir = new File(odexPath);
            if (!odexDir.exists()) {
                odexDir.mkdirs();
            }
            File dexFile = new File(dexPath);
            if (dexFile.exists()) {
                makeReadOnly(dexFile);
                // The parent is the app class loader, so shell types such as ISdk and ILogRecorder
                // resolve to the same classes on both sides; native libraries are searched in the
                // lib folder beside files/.
                DexClassLoader loader = new DexClassLoader(dexPath, odexPath, application.getFilesDir().getParent() + File.separator + "lib",
                        application.getClassLoader());
                try {
                    Class<?> delegateCls = loader.loadClass(DELEGATE_CLASS_NAME);
                    Constructor<?> cstr = delegateCls.getConstructor(Object.class, Context.class, ILogRecorder.class);
                    DelegateCallback callback = new DelegateCallback();
                    InvocationHandler handler = (InvocationHandler) cstr.newInstance(callback, application, recorder);
                    // The proxy implements exactly the interfaces DelegateCallback declares, so
                    // the cast to ISdk succeeds only if ISdk is among them; every call on the
                    // returned object goes to the delegate's invoke.
                    ISdk sdk = (ISdk) Proxy.newProxyInstance(loader, callback.getClass().getInterfaces(), handler);
                    SdkLog.debug(baseDir, "loadJava", EMPTY);
                    SdkLog.reportStatus(101);
                    return sdk;
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg = EMPTY + DiagnosticsUtil.format(DiagnosticsUtil.collect());
                    ApiStat.recordPreLoadFail("proxy");
                    SdkLog.error(baseDir, "loadJava", msg, e, 2);
                }
            }
        } else {
            // Extraction failure is tagged "release"; a missing dex after a successful extraction
            // returns null with no report.
            ApiStat.recordPreLoadFail("release");
        }
        return null;
    }

    /**
     * Adapter handed to both loadSdkInfo and the loaded delegate so their logs and statistics go
     * through this shell's SdkLog; each method forwards its arguments unchanged.
     */
    private ILogRecorder createLogRecorder() {
        return new ILogRecorder() {
            @Override
            public void d(String tag, String refId, String msg) {
                SdkLog.debug(tag, refId, msg);
            }

            @Override
            public void i(String tag, String refId, String msg) {
                SdkLog.info(tag, refId, msg);
            }

            @Override
            public void w(String tag, String refId, String msg, Exception e) {
                SdkLog.warn(tag, refId, msg, e);
            }

            @Override
            public void e(String tag, String refId, String msg, Exception e, int code) {
                SdkLog.error(tag, refId, msg, e, code);
            }

            @Override
            public void reportStatus(int status) {
                SdkLog.reportStatus(status);
            }

            @Override
            public void reportCost(int status, long cost) {
                SdkLog.reportCost(status, cost);
            }

            @Override
            public void reportEvent(int status, Map<String, String> extras) {
                SdkLog.reportEvent(status, extras);
            }

            @Override
            public void statEv(String category, String event, long cost) {
                // Exceptions from the upload path are caught and printed, so a stat call from the
                // loaded code never throws back into it.
                try {
                    LogUploader.recordTimedEvent(category, event, cost);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Holder idiom: the JVM creates INSTANCE the first time getInstance touches SdkHolder, and
     * class initialization makes that happen once even with concurrent callers.
     */
    private static final class SdkHolder {
        public static final BaseSdkLoader INSTANCE = new SdkLoader();
    }

    public static final BaseSdkLoader getInstance() {
        return SdkHolder.INSTANCE;
    }
}
