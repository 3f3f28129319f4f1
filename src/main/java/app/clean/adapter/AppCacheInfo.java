package app.clean.adapter;

import android.graphics.drawable.Drawable;

/** One installed app's cache: the system-cache group's row. */
public class AppCacheInfo {
    public Drawable icon;
    public String name;
    public String packageName;
    public long size;

    public String getSizeText() {
        return SizeFormatter.getInstance().format(size);
    }
}
