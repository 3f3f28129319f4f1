/*
 * Holds one wallpaper's config values, filled through setters after construction and read through
 * a few getters. It is Serializable so PreviewActivity can receive it as an Intent extra. A single
 * preview string serves as both the preview address and the preview path.
 */
package com.tortadex.wallpaper;

import android.text.TextUtils;

import java.io.Serializable;

/** One live wallpaper of the config JSON. */
public class WallpaperItem implements Serializable {
    private final String name;
    private String url;
    /**
     * Starts non-null, so both preview getters return a string unless setPreview is given null.
     */
    private String preview = "";
    private int version;
    private long size;
    private int downloads;
    private int upvote;
    private String[] tabs;
    private String[] tabsCn;
    private int type;
    private String category;
    private String categoryCn;
    private String hdWallpaper;
    private long hdWallpaperSize;
    private boolean prime;

    public WallpaperItem(String name) {
        this.name = name;
    }

    public void setUrl(String url) { this.url = url; }
    public void setPreview(String preview) { this.preview = preview; }
    public void setVersion(int version) { this.version = version; }
    public void setSize(long size) { this.size = size; }
    public void setDownloads(int downloads) { this.downloads = downloads; }
    public void setUpvote(int upvote) { this.upvote = upvote; }
    public void setTabs(String[] tabs) { this.tabs = tabs; }
    public void setTabsCn(String[] tabsCn) { this.tabsCn = tabsCn; }
    public void setType(int type) { this.type = type; }
    public void setCategory(String category) { this.category = category; }
    public void setCategoryCn(String categoryCn) { this.categoryCn = categoryCn; }
    public void setHdWallpaper(String hdWallpaper) { this.hdWallpaper = hdWallpaper; }
    public void setHdWallpaperSize(long hdWallpaperSize) { this.hdWallpaperSize = hdWallpaperSize; }
    public void setPrime(boolean prime) { this.prime = prime; }

    public String getName() { return name; }
    public int getType() { return type; }
    public int getUpvote() { return upvote; }
    public String getHdWallpaper() { return hdWallpaper; }
    public boolean isPrime() { return prime; }

    /** The preview as given: an address, or a picture on this device (then it is shown from the file). */
    public String getPreviewUrl() { return preview; }
    /**
     * Returns the same field as getPreviewUrl; callers tell a path from an address by checking
     * whether a file exists there.
     */
    public String getPreviewPath() { return preview; }

    /** A user-made wallpaper is one of the category "diy". */
    public boolean isDiy() { return "diy".equalsIgnoreCase(category); }

    /**
     * True for any non-null, non-empty HD address.
     */
    public boolean isHd() { return !TextUtils.isEmpty(hdWallpaper); }
}
