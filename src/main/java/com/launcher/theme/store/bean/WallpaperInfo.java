package com.launcher.theme.store.bean;

import com.launcher.theme.store.model.WallpaperItem;

/**
 * WallpaperItem under another name.
 */
public class WallpaperInfo extends WallpaperItem {
}
