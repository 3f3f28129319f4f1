/*
 * Each call opens the named private preferences file through the stored application context rather
 * than the caller's. Writes go through apply, which returns before the value reaches disk.
 */
package app.common.prefs;

import android.content.Context;

/**
 * Reads and writes values in a named SharedPreferences file (MODE_PRIVATE).
 */
public class PrefHelper {
    protected final Context context;

    protected PrefHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PrefHelper getInstance(Context context) {
        return new PrefHelper(context);
    }

    public static PrefHelper get(Context context) {
        return getInstance(context);
    }

    public String getString(String file, String key, int defaultResId) {
        // The default string resource is resolved on every call, even when the key exists.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, context.getString(defaultResId));
    }

    public void putLong(String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
