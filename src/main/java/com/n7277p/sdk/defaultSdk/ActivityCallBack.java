/*
 * Singleton that fans Activity lifecycle events out to a list of IActivityCallback listeners,
 * recording most events with ApiTracker before forwarding them. Listeners are added either
 * directly or by scanning the app's dex file for a concrete class under com.n7277p.channel that
 * extends BaseActivityCallBack, which is then built through its no-argument constructor. Each
 * forwarding method calls listeners in registration order, and onPause also flushes the tracker
 * after all listeners run. Registration has to happen before the events it should see, since
 * nothing is queued or replayed.
 */
package com.n7277p.sdk.defaultSdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velraria.sdk.ApiTracker;
import com.n7277p.sdk.interfaces.IActivityCallback;
import com.n7277p.sdk.open.N7277Log;

import dalvik.system.DexFile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ActivityCallBack implements IActivityCallback {

    private static final String TAG = "ActivityCallBack";

    private static ActivityCallBack instance;

    /**
     * Listeners in registration order, held in a plain ArrayList with no synchronisation.
     * Duplicates are allowed, so a listener registered twice receives every event twice.
     */
    private final List<IActivityCallback> mActivityCallbacks = new ArrayList<>();

    /**
     * Walks every class name in the app's own APK dex file and returns the first whose name starts
     * with packageName, is neither an interface nor abstract, and is assignable to targetClass.
     * Returns null when none matches or the scan throws. packageName is a plain string prefix, so
     * "com.a" also matches "com.ab.X", and dex entry order decides which match wins.
     */
    public static Class<?> findClassImplements(Context context, String packageName, Class<?> targetClass) {
        N7277Log.dLog(TAG, "findClassImplements() called with: packageName = [" + packageName + "], superClass = [" + targetClass.getSimpleName() + "]");
        try {
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();

            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                if (className.startsWith(packageName)) {
                    N7277Log.dLog(TAG, "Checking class: " + className);
                    try {
                        // Class.forName also initialises the class. Classes that fail to load are
                        // skipped rather than ending the scan.
                        Class<?> clazz = Class.forName(className);
                        if (!clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
                            if (targetClass.isAssignableFrom(clazz)) {
                                N7277Log.dLog(TAG, "Found matching class: " + className);
                                // Closed here because the return skips the close after the loop.
                                dexFile.close();
                                return clazz;
                            }
                        }
                    } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
                        // 忽略无法加载的类
                    }
                }
            }
            dexFile.close();
        } catch (Exception e) {
            // Any failure opening or reading the dex file ends the scan with a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lazy creation without locking: two threads calling at once could each create an instance.
     */
    public static ActivityCallBack getInstance() {
        if (instance == null) {
            instance = new ActivityCallBack();
        }
        return instance;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ApiTracker.getInstance().recordEvent("onActivityResult");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        ApiTracker.getInstance().recordEvent("onBackPressed");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onBackPressed(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ApiTracker.getInstance().recordEvent("onConfigurationChanged");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        ApiTracker.getInstance().recordEvent("onCreate");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onCreate(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ApiTracker.getInstance().recordEvent("onDestroy");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onDestroy(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ApiTracker.getInstance().recordEvent("onNewIntent");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onPause(Activity activity) {
        ApiTracker.getInstance().recordEvent("onPause");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onPause(activity);
        }
        // The flush comes after the loop, so it covers the onPause event recorded at the top of
        // this method.
        ApiTracker.getInstance().flush();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other callbacks, permission results record no tracker event.
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        ApiTracker.getInstance().recordEvent("onRestart");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        ApiTracker.getInstance().recordEvent("onResume");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onResume(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ApiTracker.getInstance().recordEvent("onStart");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        ApiTracker.getInstance().recordEvent("onStop");
        for (IActivityCallback callback : mActivityCallbacks) {
            callback.onStop(activity);
        }
    }

    /**
     * Registers at most one scanned class, the first match. When no class is found or construction
     * fails, the list is left unchanged. Calling this twice adds a second instance of the same
     * class.
     */
    public void registerActivityCallBack(Application application) {
        Class<?> aClass = findClassImplements(application, "com.n7277p.channel", BaseActivityCallBack.class);
        if (aClass == null) {
            N7277Log.dLog(TAG, "Activity CallBack not found");
            return;
        }
        N7277Log.dLog(TAG, "FindClass:" + aClass.getName());
        try {
            Constructor<?> constructor = aClass.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used. A class without one
            // makes getDeclaredConstructor throw, and that case is printed and skipped.
            constructor.setAccessible(true);
            IActivityCallback activityCallback = (IActivityCallback) constructor.newInstance();
            mActivityCallbacks.add(activityCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerActivityCallBack(IActivityCallback activityCallback) {
        mActivityCallbacks.add(activityCallback);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ActivityCallBack() {

    }
}
