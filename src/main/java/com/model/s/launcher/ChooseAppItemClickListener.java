package com.model.s.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.model.s.launcher.compat.UserHandleCompat;
import com.model.s.launcher.dialog.ChooseAppsLayout;

import java.util.ArrayList;

/**
 * Handles a pick from the choose-apps dialog; subList positions map one-to-one to list rows.
 */
class ChooseAppItemClickListener implements AdapterView.OnItemClickListener {
    final Launcher launcher;
    final ArrayList subList;
    final ChooseAppsLayout dialog;
    final View anchor;

    ChooseAppItemClickListener(Launcher launcher, ArrayList arrayList, ChooseAppsLayout chooseAppsLayout, View view) {
        this.launcher = launcher;
        this.subList = arrayList;
        this.dialog = chooseAppsLayout;
        this.anchor = view;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppInfo appInfo = (AppInfo) this.subList.get(position);
        // In set-default mode, the tapped shortcut is replaced by the chosen app.
        if (this.dialog.isSetDefault()) {
            ItemInfo itemInfo = (ShortcutInfo) this.anchor.getTag();
            ShortcutInfo shortcutInfo = new ShortcutInfo(appInfo);
            // The cell, screen, id and container are copied from the old item so the new one takes
            // its place and updates the same database row instead of adding one.
            shortcutInfo.cellX = itemInfo.cellX;
            shortcutInfo.cellY = itemInfo.cellY;
            shortcutInfo.screenId = itemInfo.screenId;
            shortcutInfo.id = itemInfo.id;
            shortcutInfo.container = itemInfo.container;
            BubbleTextView bubbleTextView = (BubbleTextView) this.anchor;
            // Drops the cached icon for the component so the view loads it fresh below.
            this.launcher.mIconCache.remove(shortcutInfo.intent.getComponent(), UserHandleCompat.myUserHandle());
            bubbleTextView.applyFromShortcutInfo(shortcutInfo, this.launcher.mIconCache);
            LauncherModel.updateItemInDatabase(this.launcher, shortcutInfo);
        }
        // The chosen app is launched whether or not it became the default.
        Context context = LauncherApplication.getContext();
        String packageName = appInfo.componentName.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
        // Packages without a launchable activity are not started, but the dialog still closes.
        if (launchIntentForPackage != null) {
            launchIntentForPackage.addCategory("android.intent.category.LAUNCHER");
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntentForPackage);
        }
        this.launcher.mDragLayer.removeView(this.dialog);
    }
}
