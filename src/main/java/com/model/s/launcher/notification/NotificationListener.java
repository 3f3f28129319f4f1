package com.model.s.launcher.notification;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.model.s.launcher.Launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the active notifications of each other app for the unread badges: the count goes to the
 * default prefs under Launcher.UNREAD_PREFIX + the app's flattened launch component, then the
 * Launcher is told (ACTION_UPDATE_UNREAD on connect, ACTION_UNREAD_UPDATE_APP for one app).
 */
public class NotificationListener extends NotificationListenerService {
    static final String ACTION_UPDATE_UNREAD = "com.model.s10.launcher.ACTION_UPDATE_UNREAD";
    static final String ACTION_UNREAD_UPDATE_APP = "com.model.s10.launcher.ACTION_UNREAD_UPDATE_APP";

    @Override
    public void onListenerConnected() {
        Map<String, Integer> counts = new HashMap<>();
        for (StatusBarNotification sbn : getActiveNotifications()) {
            Integer count = counts.get(sbn.getPackageName());
            counts.put(sbn.getPackageName(), count == null ? 1 : count + 1);
        }
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            write(entry.getKey(), entry.getValue());
        }
        sendBroadcast(new Intent(ACTION_UPDATE_UNREAD).setPackage(getPackageName()));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        update(sbn.getPackageName());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        update(sbn.getPackageName());
    }

    private void update(String packageName) {
        int count = 0;
        for (StatusBarNotification sbn : getActiveNotifications()) {
            if (sbn.getPackageName().equals(packageName)) count++;
        }
        String component = write(packageName, count);
        if (component != null) {
            sendBroadcast(new Intent(ACTION_UNREAD_UPDATE_APP).setPackage(getPackageName())
                    .putExtra("extra_app_componentname", component));
        }
    }

    /** Saves the app's count under its launch component; null for this app or one with no launcher entry. */
    private String write(String packageName, int count) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        if (packageName.equals(getPackageName()) || launch == null || launch.getComponent() == null) return null;
        String component = launch.getComponent().flattenToString();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(Launcher.UNREAD_PREFIX + component, count).apply();
        return component;
    }
}
