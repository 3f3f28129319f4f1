/*
 * Runnable that, for a user AppUtil reports as old, stores primary version 84 and the current time
 * as the install time in default shared preferences.
 */
package com.model.s.launcher;

import android.preference.PreferenceManager;

import com.model.s.launcher.util.AppUtil;

class TagOldUserRunnable implements Runnable {
    final Launcher launcher;

    TagOldUserRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public void run() {
        if (AppUtil.isOldUser(this.launcher)) {
            // commit writes synchronously, and new users get no entries.
            PreferenceManager.getDefaultSharedPreferences(this.launcher).edit().putInt("key_primary_version", 84).putLong("key_current_version_install_time", System.currentTimeMillis()).commit();
        }
    }
}
