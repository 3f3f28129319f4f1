package app.clean.adapter;

import android.graphics.drawable.Drawable;

/**
 * One APK file found on storage. The scanner passes the file's date as the last constructor
 * argument; getVersion hands it back, and the list and the APK dialog show it as that date.
 */
public class ApkInfo {
    private String name;
    private String packageName;
    private String path;
    private long size;
    private boolean installed;
    private Drawable icon;
    private String version;

    public ApkInfo(String name, String packageName, String path, long size, boolean installed,
                   Drawable icon, String version) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        this.size = size;
        this.installed = installed;
        this.icon = icon;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public boolean isInstalled() {
        return installed;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }
}
