package app.clean.adapter;

/** One named cache folder of another app, with its size. */
public class OtherCacheInfo {
    private String name;
    private String path;
    private long size;

    public OtherCacheInfo(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
