package com.model.slidingmenu.custom;

import com.launcher.theme.store.bean.ThemeInfo;
import com.launcher.theme.store.bean.WallpaperInfo;
import com.launcher.theme.store.config.ThemeConfigService;
import com.launcher.theme.store.config.WpaperConfigService;

import java.util.ArrayList;

/**
 * Fills the owner's suggestion lists. Each list is locked while it is rewritten, so readers that
 * lock the same list never see it half-cleared.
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
            synchronized (owner.themeSuggestions) {
                owner.themeSuggestions.clear();
                if (wallpapers.size() > 0) {
                    owner.themeSuggestions.addAll(themes.subList(0, 2));
                } else {
                    owner.themeSuggestions.addAll(themes.subList(0, Math.min(3, themes.size())));
                }
            }
        }
        // Keeps only the first wallpaper; an empty result leaves the old one.
        if (wallpapers.size() > 0) {
            synchronized (owner.wallpaperSuggestions) {
                owner.wallpaperSuggestions.clear();
                owner.wallpaperSuggestions.add(wallpapers.get(0));
            }
        }
    }
}
