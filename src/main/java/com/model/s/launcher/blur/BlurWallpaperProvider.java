package com.model.s.launcher.blur;

import android.content.Context;

import com.launcher.theme.store.util.WallpaperUtils;

import lib.tools.common.util.ThreadPool;

/** Keeps the blurred wallpaper in step with the current wallpaper. */
public class BlurWallpaperProvider {
    private final Context mContext;

    public BlurWallpaperProvider(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Rebuilds the blurred wallpaper off the UI thread. */
    public void updateAsync() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    WallpaperUtils.buildWallpaperBlur(mContext);
                } catch (Exception e) {
                    android.util.Log.w("BlurWallpaperProvider", "blur failed", e);
                }
            }
        });
    }
}
