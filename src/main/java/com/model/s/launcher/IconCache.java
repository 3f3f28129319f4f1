package com.model.s.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.model.s.launcher.compat.LauncherActivityInfoCompat;
import com.model.s.launcher.compat.LauncherAppsCompat;
import com.model.s.launcher.compat.UserHandleCompat;
import com.model.s.launcher.util.ComponentKey;

import java.util.HashMap;

/**
 * Titles and icons of activities, per component and user, read from the PackageManager once.
 */
public class IconCache {

    private static class CacheEntry {
        Bitmap icon;
        CharSequence title;
    }

    private final Context mContext;
    private final PackageManager mPackageManager;
    private final HashMap<ComponentKey, CacheEntry> mCache = new HashMap<>();
    private Bitmap mDefaultIcon;

    public IconCache(Context context) {
        mContext = context;
        mPackageManager = context.getPackageManager();
    }

    public synchronized Bitmap getIcon(ComponentName component) {
        return cacheLocked(component, null, UserHandleCompat.myUserHandle(), true).icon;
    }

    public synchronized String getTitle(ComponentName component) {
        return cacheLocked(component, null, UserHandleCompat.myUserHandle(), true).title.toString();
    }

    /** Drops the cached entry, so the next request reads the app again. */
    public synchronized void remove(ComponentName component, UserHandleCompat user) {
        mCache.remove(new ComponentKey(component, user));
    }

    /**
     * Fills the shortcut's title and icon for the component. The resolved activity is used when
     * given; else the component is looked up, and with usePkgIcon its package's label and icon
     * stand in for a missing activity. Nothing found gives the default icon.
     */
    public synchronized void getTitleAndIcon(ShortcutInfo shortcutInfo, ComponentName component,
            LauncherActivityInfoCompat info, UserHandleCompat user, boolean usePkgIcon, boolean useLowRes) {
        CacheEntry entry = cacheLocked(component, info, user, usePkgIcon);
        shortcutInfo.title = entry.title;
        shortcutInfo.setIcon(entry.icon);
    }

    /** The icon shown for an activity that cannot be found. */
    public synchronized Bitmap getDefaultIcon() {
        if (mDefaultIcon == null) {
            mDefaultIcon = Utilities.createIconBitmap(mPackageManager.getDefaultActivityIcon(), mContext);
        }
        return mDefaultIcon;
    }

    private CacheEntry cacheLocked(ComponentName component, LauncherActivityInfoCompat info,
            UserHandleCompat user, boolean usePkgIcon) {
        ComponentKey key = new ComponentKey(component, user);
        CacheEntry entry = mCache.get(key);
        if (entry != null) {
            return entry;
        }
        if (info == null) {
            info = LauncherAppsCompat.getInstance(mContext).resolveActivity(new Intent().setComponent(component), user);
        }
        entry = new CacheEntry();
        if (info != null) {
            entry.title = info.getLabel();
            entry.icon = Utilities.createIconBitmap(info.getIcon(), mContext);
            mCache.put(key, entry);
            return entry;
        }
        // Not found: not cached, so an app installed later is read then.
        if (usePkgIcon) {
            try {
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(component.getPackageName(), 0);
                entry.title = appInfo.loadLabel(mPackageManager);
                entry.icon = Utilities.createIconBitmap(appInfo.loadIcon(mPackageManager), mContext);
            } catch (PackageManager.NameNotFoundException e) {
                // keep the defaults below
            }
        }
        if (entry.title == null) {
            entry.title = component.getShortClassName();
        }
        if (entry.icon == null) {
            entry.icon = getDefaultIcon();
        }
        return entry;
    }
}
