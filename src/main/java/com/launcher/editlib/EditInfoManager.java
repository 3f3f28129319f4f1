/*
 * Keeps a user's custom title and icon for each app component: titles go into the private
 * "edit_info" preferences under the key "pkg/cls", and icons into PNG files named "pkg_cls.png" in
 * an "edit_icons" folder of the app's files directory. getTitle and getIcon return null when
 * nothing was saved, so callers keep the app's own values. resetEditInfo clears both stores.
 */
package com.launcher.editlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.launcher.theme.store.util.WallpaperUtils;
import com.model.s.launcher.LauncherApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Custom title and icon per app component, as the user edited them. */
public class EditInfoManager {
    private static final String PREFS_FILE = "edit_info";
    private static final String ICON_DIR = "edit_icons";

    private final Context mContext;

    private EditInfoManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Each call builds a new manager; it holds only the application context, so instances are
     * interchangeable.
     */
    public static EditInfoManager getInstance(Context context) {
        return new EditInfoManager(context);
    }

    private static String key(String pkg, String cls) {
        return pkg + "/" + cls;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void saveEditInfo(Context context, String pkg, String cls, String title) {
        prefs().edit().putString(key(pkg, cls), title).apply();
    }

    /** The saved title, or null when the app keeps its own. */
    public String getTitle(String pkg, String cls) {
        return prefs().getString(key(pkg, cls), null);
    }

    /** Forgets the custom title and icon of the app. */
    public void resetEditInfo(String pkg, String cls) {
        prefs().edit().remove(key(pkg, cls)).apply();
        // Deleting a file that does not exist just returns false, so resetting an app that only
        // had a title edit does no harm.
        iconFile(mContext, pkg, cls).delete();
    }

    public static void saveIcon(Bitmap bitmap, String pkg, String cls) {
        File file = iconFile(LauncherApplication.getContext(), pkg, cls);
        // The folder does not exist before the first icon is saved; mkdirs does nothing when it
        // already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Removes a partly written file so a later getIcon does not read a half-written PNG.
            file.delete();
        }
    }

    /** The saved icon, or null when none was saved. */
    public static Bitmap getIcon(String pkg, String cls) {
        return WallpaperUtils.decode(iconFile(LauncherApplication.getContext(), pkg, cls));
    }

    private static File iconFile(Context context, String pkg, String cls) {
        return new File(new File(context.getFilesDir(), ICON_DIR), pkg + "_" + cls + ".png");
    }
}
