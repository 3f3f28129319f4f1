package com.model.s.launcher;

/**
 * Deferred bind of one widget item, so the call can be posted and run later.
 */
class BindAppWidgetRunnable implements Runnable {
    final Launcher launcher;
    final LauncherAppWidgetInfo item;

    BindAppWidgetRunnable(Launcher launcher, LauncherAppWidgetInfo launcherAppWidgetInfo) {
        this.launcher = launcher;
        this.item = launcherAppWidgetInfo;
    }

    public void run() {
        this.launcher.bindAppWidget(this.item);
    }
}
