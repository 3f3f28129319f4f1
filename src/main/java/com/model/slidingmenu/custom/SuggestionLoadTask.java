package com.model.slidingmenu.custom;

import com.launcher.theme.store.bean.ThemeInfo;
import com.launcher.theme.store.bean.WallpaperInfo;
import com.launcher.theme.store.config.ThemeConfigService;
import com.launcher.theme.store.config.WpaperConfigService;

import java.util.ArrayList;

/**
 * Fills the owner's suggestion lists. Each list is rewritten and the adapter notified on the UI
 * thread (through owner.handler), where the adapter reads it, so it never sees a list half-cleared
 * or changed without a notify.
 */
class SuggestionLoadTask implements Runnable {
    final ThemeSuggestWidget owner;

    SuggestionLoadTask(ThemeSuggestWidget owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ArrayList<ThemeInfo> themes = ThemeConfigService.getThemes();
        ArrayList<WallpaperInfo> wallpapers = WpaperConfigService.getWallpapers(owner.context);
        // Takes two themes when a wallpaper exists and three otherwise. If the check fails, the
        // previous themes stay.
        if (Utils.AppUtils.isNotEmpty(themes) && themes.size() >= 2) {
            owner.handler.post(() -> {
                owner.themeSuggestions.clear();
                if (wallpapers.size() > 0) {
                    owner.themeSuggestions.addAll(themes.subList(0, 2));
                } else {
                    owner.themeSuggestions.addAll(themes.subList(0, Math.min(3, themes.size())));
                }
                owner.adapter.notifyDataSetChanged();
            });
        }
        // Keeps only the first wallpaper; an empty result leaves the old one.
        if (wallpapers.size() > 0) {
            owner.handler.post(() -> {
                owner.wallpaperSuggestions.clear();
                owner.wallpaperSuggestions.add(wallpapers.get(0));
                owner.adapter.notifyDataSetChanged();
            });
        }
    }
}
