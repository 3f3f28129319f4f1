/*
 * Background task that rebuilds the blurred wallpaper and then broadcasts
 * action_change_control_center_background, so the control center can refresh its background.
 */
package com.model.s.launcher;

import android.content.Intent;
import android.util.Log;

import com.launcher.theme.store.util.WallpaperUtils;
import com.umeng.analytics.MobclickAgent;

class RebuildWallpaperBlurRunnable implements Runnable {
    final LauncherActionReceiver receiver;

    RebuildWallpaperBlurRunnable(final LauncherActionReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        try {
            WallpaperUtils.buildWallpaperBlur(LauncherApplication.getContext());
            // The broadcast is built only after the blur succeeds, so a failed rebuild sends
            // nothing.
            Intent intent = new Intent("action_change_control_center_background");
            // setPackage limits delivery to receivers inside the launcher's own package.
            intent.setPackage(this.receiver.mLauncher.getPackageName());
            this.receiver.mLauncher.sendBroadcast(intent);
        } catch (Exception e) {
            // Any exception is swallowed and its stack trace is reported with a ljh_ prefix.
            MobclickAgent.reportError(LauncherApplication.getContext(), new StringBuilder("ljh_").append(Log.getStackTraceString(e)).toString());
        }
    }
}
