package com.model.s.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.res.Resources;
import android.os.Parcel;

/**
 * An installed widget provider, with the cells its minimum size takes.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    public int spanX;
    public int spanY;

    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
        float density = Resources.getSystem().getDisplayMetrics().density;
        spanX = cellsFor(minWidth / density);
        spanY = cellsFor(minHeight / density);
    }

    /** A copy of the platform's info. */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(AppWidgetProviderInfo info) {
        Parcel p = Parcel.obtain();
        info.writeToParcel(p, 0);
        p.setDataPosition(0);
        LauncherAppWidgetProviderInfo copy = new LauncherAppWidgetProviderInfo(p);
        p.recycle();
        return copy;
    }

    /** Cells of 70dp for a size in dp (n cells are 70n - 30 dp), 1 to 4. */
    private static int cellsFor(float dp) {
        return Math.max(1, Math.min(4, (int) ((dp + 30) / 70)));
    }
}
