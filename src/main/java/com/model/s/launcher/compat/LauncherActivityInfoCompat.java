/*
 * Wraps one resolved activity together with the PackageManager that resolved it. The component
 * name is built once in the constructor, while the label and icon are loaded from the ResolveInfo
 * on every call.
 */
package com.model.s.launcher.compat;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One resolved activity: its component, label and icon.
 */
public class LauncherActivityInfoCompat {
    private final PackageManager mPm;
    private final ResolveInfo mResolveInfo;
    private final ComponentName mComponentName;

    public LauncherActivityInfoCompat(PackageManager pm, ResolveInfo resolveInfo) {
        mPm = pm;
        mResolveInfo = resolveInfo;
        // Needs resolveInfo.activityInfo to be non-null; LauncherAppsCompat.resolveActivity checks
        // this before it constructs one.
        mComponentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public CharSequence getLabel() {
        return mResolveInfo.loadLabel(mPm);
    }

    public Drawable getIcon() {
        return mResolveInfo.loadIcon(mPm);
    }
}
