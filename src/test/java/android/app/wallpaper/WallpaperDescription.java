package android.app.wallpaper;

/**
 * Stands in for android.app.wallpaper.WallpaperDescription, a class of SDK 36 that Robolectric
 * 4.18.1's wallpaper shadow names; the SDK 35 host lacks it, so WallpaperManager could not load.
 * The host's gap: nothing on SDK 35 uses the class, so it stays empty.
 */
public class WallpaperDescription {
}
