/*
 * Static typed getters and setters over the default SharedPreferences, keyed by the constants
 * below, with every setter going through one of three private put helpers. List-valued settings
 * are kept as one ';'-joined string of flattened component names, parsed by getHideApps and built
 * by setHideApps.
 */
package com.model.s.launcher.setting.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.model.s.launcher.hideapps.App;

import java.util.ArrayList;
import java.util.List;

/** Typed launcher settings, all kept in the default SharedPreferences. */
public class SettingData {
    /**
     * Changing any key string makes values saved under the old key unreadable; the getters would
     * then return their defaults.
     */
    public static final String PREF_WALLPAPER_PIXEL_PERCENT = "pref_wallpaper_pixel_percent";
    public static final String PREF_DESKTOP_KK_COLOR_WALLPAPER = "pref_desktop_kk_color_wallpaper";
    public static final String PREF_DRAWER_TRANSITION_ANIMATION = "pref_drawer_transition_animation";
    public static final String PREF_FOLDER_BACKGROUND_COLOR = "pref_folder_background_color";
    public static final String PREF_NIGHT_MODE_ENABLE = "pref_night_mode_enable";
    public static final String PREF_THEME_PACKAGE_NAME = "pref_theme_package_name";
    public static final String PREF_THEME_APP_NAME = "pref_theme_app_name";
    public static final String PREF_HAD_CHANGE_THEME = "pref_had_change_theme";
    public static final String PREF_HIDDEN_APPS_FOR_GUEST_MODE = "pref_common_set_hidden_apps_for_guest_mode";
    public static final String PREF_DOCK_DEFAULT_PHONE = "pref_notification_dock_default_phone_com";
    public static final String PREF_DOCK_DEFAULT_MESSAGE = "pref_notification_dock_default_message_com";
    public static final String PREF_HIDE_APPS = "pref_hide_apps";
    public static final String PREF_CONTROL_CENTER = "pref_control_center";
    public static final String PREF_NOTIFICATION_TOOLBAR_MORE = "pref_notification_toolbar_more";
    public static final String PREF_NOTIFICATION_TOOLBAR = "pref_enable_notification_toolbar";
    public static final String PREF_SIDEBAR = "pref_enable_sidebar";
    public static final String PREF_DRAWER_CUSTOM_SORT = "pref_drawer_custom_sort";

    /** No colour wallpaper: alpha 0 (what a wallpaper change stores). */
    public static final int NO_COLOR_WALLPAPER = 0xffffff;
    /**
     * The tile list getNotificationToolbarMore returns when nothing is saved, in the same ';'
     * format as saved values.
     */
    public static final String DEFAULT_TOOLBAR_TABS = "TAB_ALL_APPS;TAB_BOOST;TAB_WIFI;TAB_DATA;TAB_BATTERY";

    /**
     * Fetched anew on every call rather than kept in a field, so this class holds on to no
     * Context.
     */
    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    private static void putString(Context ctx, String key, String value) {
        // apply() puts the value in memory at once and writes it to disk in the background, so
        // setters never block on I/O.
        prefs(ctx).edit().putString(key, value).apply();
    }

    private static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    private static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * Stored as a string, not an int, so readers must parse it themselves.
     */
    public static void setWallpaperPixelPercent(Context ctx, String value) {
        putString(ctx, PREF_WALLPAPER_PIXEL_PERCENT, value);
    }

    public static int getDesktopKKColorWallpaper(Context ctx) {
        // An unset key reads as NO_COLOR_WALLPAPER, the same value stored to mean none, so callers
        // cannot tell unset from cleared.
        return prefs(ctx).getInt(PREF_DESKTOP_KK_COLOR_WALLPAPER, NO_COLOR_WALLPAPER);
    }

    public static void setDesktopKKColorWallpaper(Context ctx, int color) {
        putInt(ctx, PREF_DESKTOP_KK_COLOR_WALLPAPER, color);
    }

    public static void setDrawerTransitionAnimation(Context ctx, String value) {
        putString(ctx, PREF_DRAWER_TRANSITION_ANIMATION, value);
    }

    public static void setFolderBackgroundColor(Context ctx, int color) {
        putInt(ctx, PREF_FOLDER_BACKGROUND_COLOR, color);
    }

    public static boolean getNightModeEnable(Context ctx) {
        return prefs(ctx).getBoolean(PREF_NIGHT_MODE_ENABLE, false);
    }

    public static void setNightModeEnable(Context ctx, boolean enable) {
        putBoolean(ctx, PREF_NIGHT_MODE_ENABLE, enable);
    }

    public static void setThemePackageName(Context ctx, String pkg) {
        putString(ctx, PREF_THEME_PACKAGE_NAME, pkg);
    }

    public static void setThemeAppName(Context ctx, String name) {
        putString(ctx, PREF_THEME_APP_NAME, name);
    }

    public static void setPrefHadChangeTheme(Context ctx, boolean changed) {
        putBoolean(ctx, PREF_HAD_CHANGE_THEME, changed);
    }

    /** ';'-joined flattened components hidden while guest mode is on; "" = none chosen. */
    public static String getCommonSetHiddenAppsForGuestMode(Context ctx) {
        return prefs(ctx).getString(PREF_HIDDEN_APPS_FOR_GUEST_MODE, "");
    }

    public static void setCommonSetHiddenAppsForGuestMode(Context ctx, String apps) {
        putString(ctx, PREF_HIDDEN_APPS_FOR_GUEST_MODE, apps);
    }

    /** The app (flattened component) whose unread count is kept under this key. */
    public static String getNotificationAppsPkg(Context ctx, String key) {
        // The key comes from the caller: a missing key gives "", and a key holding a non-string
        // value makes getString throw ClassCastException.
        return prefs(ctx).getString(key, "");
    }

    public static String getNotificationDockDefaultPhoneCom(Context ctx) {
        // Empty string when no default phone component has been chosen.
        return prefs(ctx).getString(PREF_DOCK_DEFAULT_PHONE, "");
    }

    public static String getNotificationDockDefaultMessageCom(Context ctx) {
        return prefs(ctx).getString(PREF_DOCK_DEFAULT_MESSAGE, "");
    }

    /** Hidden drawer apps, kept as ';'-joined flattened components. */
    public static List<App> getHideApps(Context ctx) {
        List<App> apps = new ArrayList<>();
        // A saved "" splits into one empty string, which unflattenFromString turns into null, so
        // nothing saved gives an empty list. For example, "a.b/.C;x.y/x.y.D" gives two apps, with
        // ".C" expanded to "a.b.C".
        for (String s : prefs(ctx).getString(PREF_HIDE_APPS, "").split(";")) {
            ComponentName cn = ComponentName.unflattenFromString(s);
            // Entries without a '/' are skipped instead of failing the whole list.
            if (cn != null) {
                apps.add(new App(cn.getPackageName(), cn.getClassName()));
            }
        }
        return apps;
    }

    public static void setHideApps(Context ctx, List<App> apps) {
        List<String> list = new ArrayList<>();
        for (App app : apps) {
            // Uses the full package/class form; an empty list saves "", which getHideApps reads
            // back as empty.
            list.add(new ComponentName(app.getPackageName(), app.getClassName()).flattenToString());
        }
        // Replaces the whole saved list and keeps the apps in the order given.
        putString(ctx, PREF_HIDE_APPS, TextUtils.join(";", list));
    }

    public static boolean getControlCenterEnable(Context ctx) {
        // The control center, toolbar and sidebar switches all default to off until set.
        return prefs(ctx).getBoolean(PREF_CONTROL_CENTER, false);
    }

    public static void setControlCenterEnable(Context ctx, boolean enable) {
        putBoolean(ctx, PREF_CONTROL_CENTER, enable);
    }

    /** ';'-list of the toolbar's tiles: TAB_* keys or flattened components. */
    public static String getNotificationToolbarMore(Context ctx) {
        // The default is used only when the key is absent; a saved "" is returned as it is.
        return prefs(ctx).getString(PREF_NOTIFICATION_TOOLBAR_MORE, DEFAULT_TOOLBAR_TABS);
    }

    public static void setNotificationToolbarMore(Context ctx, String tabs) {
        putString(ctx, PREF_NOTIFICATION_TOOLBAR_MORE, tabs);
    }

    public static boolean getNotificationToolbarEnable(Context ctx) {
        return prefs(ctx).getBoolean(PREF_NOTIFICATION_TOOLBAR, false);
    }

    public static void setNotificationToolbarEnable(Context ctx, boolean enable) {
        putBoolean(ctx, PREF_NOTIFICATION_TOOLBAR, enable);
    }

    public static boolean getSidebarEnable(Context ctx) {
        return prefs(ctx).getBoolean(PREF_SIDEBAR, false);
    }

    public static void setSidebarEnable(Context ctx, boolean enable) {
        putBoolean(ctx, PREF_SIDEBAR, enable);
    }

    /** ';'-joined flattened components in the user's drawer order; "" = none. */
    public static String getDrawerCustomSort(Context ctx) {
        return prefs(ctx).getString(PREF_DRAWER_CUSTOM_SORT, "");
    }

    public static void setDrawerCustomSort(Context ctx, String sort) {
        // Saves the string as given, so the caller must already have joined it with ';'.
        putString(ctx, PREF_DRAWER_CUSTOM_SORT, sort);
    }
}
