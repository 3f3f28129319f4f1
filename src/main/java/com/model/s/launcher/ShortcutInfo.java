package com.model.s.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * A shortcut on the workspace, the dock or in a folder: the intent it starts, its title and icon.
 */
public class ShortcutInfo extends ItemInfo {
    public Intent intent;
    private Bitmap mIcon;

    public ShortcutInfo() {
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
    }

    /** A shortcut that starts a drawer app. */
    public ShortcutInfo(AppInfo info) {
        title = info.title;
        intent = new Intent(info.intent);
        mIcon = info.iconBitmap;
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    /** A shortcut that starts the given activity, with its title and icon from the cache. */
    public ShortcutInfo(ComponentName componentName, IconCache iconCache) {
        intent = AppInfo.makeLaunchIntent(componentName);
        title = iconCache.getTitle(componentName);
        mIcon = iconCache.getIcon(componentName);
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    /** The icon; taken from the cache for the target component when none is set. */
    public Bitmap getIcon(IconCache iconCache) {
        if (mIcon == null) {
            ComponentName component = getTargetComponent();
            mIcon = component != null ? iconCache.getIcon(component) : iconCache.getDefaultIcon();
        }
        return mIcon;
    }

    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }

    @Override
    void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put(LauncherSettings.Favorites.INTENT, intent == null ? null : intent.toUri(0));
        // Only a shortcut keeps its own icon; an application's icon comes from the app.
        if (itemType == LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT && mIcon != null) {
            values.put(LauncherSettings.Favorites.ICON, flattenBitmap(mIcon));
            values.put(LauncherSettings.Favorites.ICON_TYPE, 1);
        } else {
            values.putNull(LauncherSettings.Favorites.ICON);
            values.put(LauncherSettings.Favorites.ICON_TYPE, 0);
        }
    }
}
