package com.tortadex.util;

/** Feature switches of the wallpaper part. */
public class FeatureFlags {
    /** Prime (paid) wallpapers and their badge. */
    public static boolean primeEnabled = true;
}
