package com.model.s.launcher;

import android.content.Context;
import android.preference.PreferenceManager;

/** Reads plain values from the default SharedPreferences. */
public class SharedPreferencesUtils {
    public static String getStringPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
