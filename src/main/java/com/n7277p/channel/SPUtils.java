/*
 * Thin wrapper over the private "quicksdk" SharedPreferences file that reads and writes boolean
 * flags, reusing one Editor for every write.
 */
package com.n7277p.channel;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public SPUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences("quicksdk",  Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defVal) {
        return mSharedPreferences.getBoolean(key, defVal);
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        // commit writes synchronously, so the flag is saved before the caller continues.
        mEditor.commit();
    }
}
