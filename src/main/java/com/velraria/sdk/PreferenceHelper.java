/*
 * Lazy singleton wrapping SharedPreferences for boolean flags. The preferences and editor fields
 * must be assigned by callers before use, because this class never sets them.
 */
package com.velraria.sdk;

import android.content.SharedPreferences;

public class PreferenceHelper {

    private static PreferenceHelper instance = null;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        if (instance == null) {
            synchronized (PreferenceHelper.class) {
                if (instance == null) {
                    // Creation is guarded by a second null check inside the lock, so threads that
                    // race past the first check still get a single instance.
                    instance = new PreferenceHelper();
                }
            }
        }
        return instance;
    }

    public final Boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return preferences.getBoolean(key, false);
    }

    public final void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously and returns only after the disk write, so calling this on
        // the main thread blocks it.
        editor.commit();
    }
}
