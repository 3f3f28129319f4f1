package lib.base.prefs;

import android.content.Context;

/** Writes values into a named SharedPreferences file. */
public class PrefsStore {
    private final Context mContext;

    private PrefsStore(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /** The default SharedPreferences file, so values land where PreferenceManager reads them. */
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    public void putString(String file, String key, String value) {
        mContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void putBoolean(String file, String key, boolean value) {
        mContext.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
