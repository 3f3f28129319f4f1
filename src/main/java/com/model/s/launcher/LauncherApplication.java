package com.model.s.launcher;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: holds the application Context for code that has no other.
 */
public class LauncherApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
