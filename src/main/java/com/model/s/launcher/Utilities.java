/*
 * Holds constant launcher flags, platform API-level checks evaluated once when the class loads,
 * and a helper that turns a Drawable into an icon Bitmap; the private constructor keeps the class
 * from being instantiated.
 */
package com.model.s.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class Utilities {
    public static final boolean IS_S10_LAUNCHER = true;
    public static final boolean IS_IOS_LAUNCHER = true;
    public static final boolean IS_OS14_LAUNCHER = false;

    /**
     * Each flag compares the running SDK level with a fixed API level, for example 26 for Oreo.
     */
    public static final boolean ATLEAST_JB = Build.VERSION.SDK_INT >= 16;
    public static final boolean ATLEAST_KITKAT = Build.VERSION.SDK_INT >= 19;
    public static final boolean ATLEAST_MARSHMALLOW = Build.VERSION.SDK_INT >= 23;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= 26;
    public static final boolean ATLEAST_R = Build.VERSION.SDK_INT >= 30;

    private Utilities() {
    }

    /** Draws the icon into a square bitmap of the launcher's icon size. */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        // A BitmapDrawable that has a bitmap is returned as is, at its own size rather than the
        // icon size.
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole bitmap so the drawable fills it; otherwise draw would use
        // whatever bounds it already had.
        icon.setBounds(0, 0, size, size);
        icon.draw(canvas);
        return bitmap;
    }
}
