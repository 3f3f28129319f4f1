/*
 * Click handler bound to one wallpaper. It opens WallpaperSetActivity from the adapter's context,
 * passing the WallpaperInfo as "wallpaper_data" and back_to_store as true, then logs two analytics
 * events through EventUtil. WallpaperSuggestAdapter creates a new one on every bind.
 */
package com.model.slidingmenu.custom;

import android.content.Intent;
import android.view.View;

import com.launcher.theme.store.WallpaperSetActivity;
import com.launcher.theme.store.bean.WallpaperInfo;

import app.analytics.event.util.EventUtil;

class WallpaperClickListener implements View.OnClickListener {
    final WallpaperSuggestAdapter adapter;
    final WallpaperInfo wallpaper;

    WallpaperClickListener(WallpaperSuggestAdapter adapter, WallpaperInfo wallpaper) {
        this.adapter = adapter;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, WallpaperSetActivity.class);
        intent.putExtra("wallpaper_data", wallpaper);
        intent.putExtra("back_to_store", true);
        adapter.context.startActivity(intent);
        EventUtil.onEvent(adapter.context, "202006_side_bar_click", "wallpaper");
        EventUtil.onEvent(adapter.context, "sidebar_click_items_p", "newwallpaper");
    }
}
