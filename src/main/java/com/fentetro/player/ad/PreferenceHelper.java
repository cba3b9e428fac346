package com.fentetro.player.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide access to the app's one SharedPreferences file.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        // apply below writes to disk in the background; reads through this helper see the new
        // value at once.
        mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by the static
        // instance.
        if (instance == null)
            instance = new PreferenceHelper(context.getApplicationContext());
        return instance;
    }

    public String getStringValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Returns 0 when the key is unset.
     */
    public long getLongValue(String key) {
        return mPreferences.getLong(key, 0);
    }

    /**
     * Returns 1 when the key is unset, so a fresh install takes the first ad network's turn.
     */
    public int getIntValue(String key) {
        return mPreferences.getInt(key, 1);
    }

    public void setValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
