package com.model.s.launcher.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apps started from the launcher, most recent first, without duplicates, saved as flattened
 * component names in a preferences file.
 */
public class DrawerSortByFavoriteManager {
    private static final String PREFS_NAME = "drawer_sort_by_favorite";
    private static final String KEY_RECENTS = "recents";
    private static final String SEPARATOR = ";";

    private static DrawerSortByFavoriteManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private DrawerSortByFavoriteManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DrawerSortByFavoriteManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new DrawerSortByFavoriteManager(appContext);
        }
        return sInstance;
    }

    /** The recent apps, most recent first; at most max of them, or all for -1. */
    public synchronized List<String> getRecentsFavoriteList(int max) {
        List<String> list = readList();
        if (max >= 0 && list.size() > max) {
            return new ArrayList<>(list.subList(0, max));
        }
        return list;
    }

    /** Puts the app first in the list. */
    public synchronized void addRecent(ComponentName component) {
        String key = component.flattenToString();
        List<String> list = readList();
        list.remove(key);
        list.add(0, key);
        mPrefs.edit().putString(KEY_RECENTS, TextUtils.join(SEPARATOR, list)).apply();
    }

    private List<String> readList() {
        String saved = mPrefs.getString(KEY_RECENTS, "");
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(SEPARATOR)));
        }
        return list;
    }
}
