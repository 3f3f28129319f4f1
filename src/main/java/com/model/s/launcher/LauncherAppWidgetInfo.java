/*
 * A workspace item for one placed widget, holding the widget id and its provider component. It
 * marks itself as a widget item, and when saved it adds both fields to the values its base class
 * writes.
 */
package com.model.s.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

/**
 * A widget placed on the workspace.
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    public ComponentName providerName;

    public LauncherAppWidgetInfo(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        itemType = LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPWIDGET;
    }

    @Override
    void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        // A null provider is stored as a null column; loadWorkspace only unflattens the provider
        // column back into a ComponentName when it is non-null.
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER, providerName == null ? null : providerName.flattenToString());
    }
}
