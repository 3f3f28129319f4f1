package com.model.s.launcher;

import android.content.Context;

/**
 * Holds the model and the icon cache of the running app.
 */
public class LauncherAppState {
    private static LauncherAppState sInstance;

    private final Context mContext;
    private final IconCache mIconCache;
    private final LauncherModel mModel;

    private LauncherAppState(Context context) {
        mContext = context;
        mIconCache = new IconCache(context);
        mModel = new LauncherModel(context, mIconCache);
    }

    public static synchronized LauncherAppState getInstance() {
        Context context = LauncherApplication.getContext();
        // A new application context (a new process start) gets a fresh state.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new LauncherAppState(context);
        }
        return sInstance;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }
}
