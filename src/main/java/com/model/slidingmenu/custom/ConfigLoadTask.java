package com.model.slidingmenu.custom;

import com.launcher.theme.store.config.WpaperConfigService;
import com.launcher.theme.store.bean.WallpaperInfo;

import java.util.ArrayList;

/* 加载壁纸配置并替换列表 */
class ConfigLoadTask implements Runnable {
    final ThemeWallpaperWidget host;

    ConfigLoadTask(ThemeWallpaperWidget host) {
        this.host = host;
    }

    @Override
    public void run() {
        ArrayList<WallpaperInfo> data = WpaperConfigService.loadConfigs(host.context);
        // An empty load keeps the current wallpapers; only a non-empty result replaces them,
        // cleared first so old items do not remain, on the UI thread where the adapter reads them.
        if (data.size() > 0) {
            host.handler.post(() -> {
                host.wallpapers.clear();
                host.wallpapers.addAll(data);
                host.adapter.notifyDataSetChanged();
            });
        }
    }
}
