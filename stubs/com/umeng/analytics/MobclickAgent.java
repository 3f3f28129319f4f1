/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no
 * registry serves. It sends nothing anywhere: each call is only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, "error " + error);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }
}
