package com.launcher.theme.store.model;

import java.io.Serializable;

/**
 * One wallpaper of the store's list; it travels as an Intent extra.
 */
public class WallpaperItem implements Serializable {
    public String name;
    public String previewUrl;
    public String url;
}
