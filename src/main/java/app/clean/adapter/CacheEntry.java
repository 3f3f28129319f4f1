package app.clean.adapter;

import java.io.File;

/**
 * One row of the clean list, with its selected flag. Which holder it carries depends on its group:
 * a system cache (AppCacheInfo), a temp category (name, file count, size), an APK (ApkInfo), a
 * large file (name, path, folder, size) or another app's cache (OtherCacheInfo).
 */
public class CacheEntry {
    private boolean selected;
    private String name;
    private String path;
    private int count;
    private long size;
    private AppCacheInfo appCacheInfo;
    private ApkInfo apkInfo;
    private OtherCacheInfo otherCacheInfo;

    /** A temp category: its name, how many files and their total size. */
    public CacheEntry(String name, int count, long size) {
        this.name = name;
        this.count = count;
        this.size = size;
    }

    /** A large file. */
    public CacheEntry(File file) {
        this(file.getName(), 1, file.length());
        path = file.getAbsolutePath();
    }

    public CacheEntry(AppCacheInfo info) {
        this(info.name, 1, info.size);
        appCacheInfo = info;
    }

    public CacheEntry(ApkInfo info) {
        this(info.getName(), 1, info.getSize());
        path = info.getPath();
        apkInfo = info;
    }

    public CacheEntry(OtherCacheInfo info) {
        this(info.getName(), 1, info.getSize());
        path = info.getPath();
        otherCacheInfo = info;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return SizeFormatter.getInstance().format(size);
    }

    public String getPath() {
        return path;
    }

    /** The folder that holds the file. */
    public String getDir() {
        return new File(path).getParent();
    }

    public AppCacheInfo getAppCacheInfo() {
        return appCacheInfo;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public OtherCacheInfo getOtherCacheInfo() {
        return otherCacheInfo;
    }
}
