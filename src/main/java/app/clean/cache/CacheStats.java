package app.clean.cache;

import android.graphics.drawable.Drawable;

/**
 * The clean list's view of the scan stats: shares app.clean.CacheStats' statics and adds the
 * running total of what is checked plus one group header's data.
 */
public class CacheStats extends app.clean.CacheStats {
    /** Bytes of everything checked in the list; the screen zeroes it before building the list. */
    public static volatile long selectedSize;

    public static class CacheGroup {
        public String name;
        public long size;
        public Drawable icon;

        public CacheGroup(String name, long size, Drawable icon) {
            this.name = name;
            this.size = size;
            this.icon = icon;
        }
    }
}
