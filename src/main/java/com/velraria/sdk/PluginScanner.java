/*
 * Finds and instantiates a plugin class by scanning the app's own dex code rather than by name.
 * findPlugin asks findFirstSubclass for the first top-level class in
 * GlobalConfig.channelPackageName whose superclass chain contains one of the given parent classes.
 * It then creates that class through its Activity constructor with the SDK's current activity and
 * casts the result to the requested type. Dex files for the base APK and any split APKs are opened
 * for the scan and closed afterwards.
 */
package com.velraria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.n7277p.sdk.open.N7277SDK;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 描述: 插件扫描类
 *
 */
public final class PluginScanner {
    private static Class<?> findFirstSubclass(Context context,
                                                  String packageName,
                                                  Class<?>... parents) {
        List<DexFile> dexes = new ArrayList<>();
        try {
            // The base APK is opened first, so its classes are checked before those of split APKs.
            dexes.add(new DexFile(context.getPackageCodePath()));

            ApplicationInfo ai = context.getApplicationInfo();
            if (ai.splitSourceDirs != null) {
                for (String apk : ai.splitSourceDirs) dexes.add(new DexFile(apk));
            }

            for (DexFile dex : dexes) {
                for (Enumeration<String> iter = dex.entries(); iter.hasMoreElements(); ) {
                    String entry = iter.nextElement();

                    // 只检查指定包下的非内部类
                    int index = entry.lastIndexOf('.');
                    // Names with "$" are nested or anonymous classes and are skipped; the package
                    // must equal packageName exactly, so subpackages are ignored. For "a.b.Foo",
                    // index is the last dot and the compared package is "a.b".
                    if (!entry.contains("$") && index != -1 && entry.substring(0, index).equals(packageName)) {
                        try {
                            // Class.forName initializes each candidate, so static initializers of
                            // classes in the scanned package run during the scan.
                            Class<?> cls = Class.forName(entry);
                            Log.d("findFirstSubclass", "Checking: " + entry);
                            // Returns the first match in dex enumeration order; when several
                            // classes qualify, that order decides which one wins.
                            if (isSubclassOf(cls, parents)) return cls;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException opening or reading a dex file ends the scan and returns null, even if
            // later files were not checked.
            e.printStackTrace();
        } finally {
            // Runs for whatever files were opened, including after an early return.
            for (DexFile dex : dexes) {
                try {
                    dex.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }


    public static <T> T findPlugin(Context context,
                                 Class<T> clsFilter,
                                 Class<?>... parents) {
        Class<?> cls = findFirstSubclass(context, GlobalConfig.channelPackageName, parents);
        // No matching class means no plugin, reported as null rather than an exception.
        if (cls == null) return null;

        try {
            Constructor<?> cons = cls.getDeclaredConstructor(Activity.class);
            // clsFilter.cast throws ClassCastException if the instance is not of the requested
            // type.
            return clsFilter.cast(cons.newInstance(N7277SDK.getInstance().getActivity()));
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked with the class name, unlike the null
            // returned when nothing is found.
            throw new RuntimeException("Failed to instantiate " + cls.getName(), e);
        }
    }

    private static boolean isSubclassOf(final Class<?> cls,
                                        final Class<?>... parents) {
        for (Class<?> parent : parents) {
            // The walk starts at the direct superclass, so cls itself never matches, and
            // interfaces are not considered. With C extends B extends A and parents {A}, it visits
            // B, then A, and returns true.
            Class<?> target = cls.getSuperclass();
            while (target != null) {
                if (target == parent) return true;
                target = target.getSuperclass();
            }
        }
        return false;
    }

}
