/*
 * Turns the "wallpapers" array of the store data file, read through ThemeConfigService.readStore,
 * into WallpaperInfo objects, so an unreadable file or a missing array gives an empty list.
 */
package com.launcher.theme.store.config;

import android.content.Context;

import com.launcher.theme.store.bean.WallpaperInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The store's online wallpaper list, read from the store's data file in the assets.
 */
public class WpaperConfigService {

    public static ArrayList<WallpaperInfo> loadConfigs(Context context) {
        ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
        JSONArray array = ThemeConfigService.readStore(context).optJSONArray("wallpapers");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            WallpaperInfo wallpaper = new WallpaperInfo();
            wallpaper.name = o.optString("name");
            wallpaper.previewUrl = o.optString("preview");
            // When an entry has no "url" key the preview doubles as the full image, so Set in
            // WallpaperSetActivity downloads the preview picture.
            wallpaper.url = o.optString("url", wallpaper.previewUrl);
            wallpapers.add(wallpaper);
        }
        return wallpapers;
    }

    /**
     * Gives the same result as loadConfigs.
     */
    public static ArrayList<WallpaperInfo> getWallpapers(Context context) {
        return loadConfigs(context);
    }
}
