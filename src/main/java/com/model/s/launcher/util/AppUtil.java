package com.model.s.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Intents for the default apps and the store, and the old-user check.
 */
public class AppUtil {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * An old user had this app before its current version: its last update differs from its
     * first install.
     */
    public static boolean isOldUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime != info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the store, if there is a store. */
    public static void gotoGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no store on this device
        }
    }

    /**
     * An intent for one of the app's own screens in the package: "launcher_setting" the settings,
     * "theme" the theme store; another name is taken as a class name.
     */
    public static Intent getIntent(String packageName, String name) {
        String className;
        if ("launcher_setting".equals(name)) {
            className = "com.model.s.launcher.LauncherSetting";
        } else if ("theme".equals(name)) {
            className = "com.launcher.theme.store.KKStoreTabHostActivity";
        } else {
            className = name;
        }
        return new Intent().setClassName(packageName, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent getGalleryIntent(PackageManager pm) {
        return ifResolves(pm, mainIntent(Intent.CATEGORY_APP_GALLERY));
    }

    public static Intent getCalenderIntent(PackageManager pm) {
        return ifResolves(pm, mainIntent(Intent.CATEGORY_APP_CALENDAR));
    }

    public static Intent getCameraIntent(PackageManager pm) {
        return ifResolves(pm, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Intent getEmailIntent(PackageManager pm) {
        return ifResolves(pm, mainIntent(Intent.CATEGORY_APP_EMAIL));
    }

    public static Intent getMusicIntent(PackageManager pm) {
        return ifResolves(pm, mainIntent(Intent.CATEGORY_APP_MUSIC));
    }

    /** The store app's main screen. */
    public static Intent getGPIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(PLAY_STORE_PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static Intent mainIntent(String category) {
        return new Intent(Intent.ACTION_MAIN).addCategory(category).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The intent, or null if no activity handles it. */
    private static Intent ifResolves(PackageManager pm, Intent intent) {
        return pm.resolveActivity(intent, 0) != null ? intent : null;
    }
}
