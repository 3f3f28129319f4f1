/*
 * Builds the row list once, at construction: three tiles with no item, then one entry per given
 * wallpaper in the given order.
 */
package com.tortadex.wallpaper;

import java.util.ArrayList;
import java.util.List;

/** Rows of the main wallpaper list: the DIY, video and picture-motion tiles, then one row per wallpaper. */
public class WallpaperEntries {
    /**
     * The type values are distinct powers of two: 1, 2, 4, 8.
     */
    public static final int TYPE_DIY = 1;
    public static final int TYPE_WALLPAPER = 2;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_PIC_MOTION = 8;

    private final List<Entry> entries = new ArrayList<>();

    public WallpaperEntries(List<WallpaperItem> wallpapers) {
        entries.add(new Entry(TYPE_DIY, null));
        entries.add(new Entry(TYPE_VIDEO, null));
        entries.add(new Entry(TYPE_PIC_MOTION, null));
        // An empty list gives only the three tiles, as WallpaperListActivity shows before the
        // config arrives.
        for (WallpaperItem item : wallpapers) entries.add(new Entry(TYPE_WALLPAPER, item));
    }

    public List<Entry> getEntries() {
        // Returns the internal list itself, not a copy, so any change a caller makes shows in
        // later reads.
        return entries;
    }

    public static class Entry {
        public final int type;
        public final WallpaperItem item;

        /**
         * Tile entries carry a null item; only TYPE_WALLPAPER rows have one.
         */
        public Entry(int type, WallpaperItem item) {
            this.type = type;
            this.item = item;
        }
    }
}
