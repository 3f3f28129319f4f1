package com.model.s.launcher.widget;

import android.content.ComponentName;

import com.model.s.launcher.ItemInfo;
import com.model.s.launcher.Launcher;
import com.model.s.launcher.LauncherAppWidgetProviderInfo;

/**
 * A widget about to be added: its provider and the cells it takes.
 */
public class PendingAddWidgetInfo extends ItemInfo {
    public ComponentName componentName;
    public LauncherAppWidgetProviderInfo info;

    public PendingAddWidgetInfo(Launcher launcher, LauncherAppWidgetProviderInfo info) {
        this.info = info;
        this.componentName = info.provider;
        this.spanX = info.spanX;
        this.spanY = info.spanY;
    }
}
