package com.model.s.launcher;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Puts the shortcut an intent describes (EXTRA_SHORTCUT_INTENT, _NAME, _ICON) on the first free
 * desktop cell and saves it.
 */
public class InstallShortcutReceiver {
    public static void sendToDeskTop(Launcher launcher, Intent data) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (intent == null) return;
        ShortcutInfo info = new ShortcutInfo();
        info.intent = intent;
        info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        info.setIcon((Bitmap) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        if (info.title == null && intent.getComponent() != null) {
            info.title = launcher.mIconCache.getTitle(intent.getComponent());
        }
        int[] cell = launcher.mWorkspace.findFreeCell(1, 1);
        LauncherModel.addItemToDatabase(launcher, info, LauncherSettings.Favorites.CONTAINER_DESKTOP,
                cell[0], cell[1], cell[2], false);
        launcher.bindShortcut(info);
    }
}
