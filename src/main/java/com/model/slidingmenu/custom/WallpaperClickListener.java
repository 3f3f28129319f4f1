package com.model.slidingmenu.custom;

import android.content.Intent;
import android.view.View;

import com.launcher.theme.store.WallpaperSetActivity;
import com.launcher.theme.store.bean.WallpaperInfo;

import app.stats.analytics.report.EventReporter;

/**
 * Opens WallpaperSetActivity for one wallpaper and reports two analytics events. The wallpaper
 * travels as an Intent extra, so WallpaperInfo has to be Parcelable or Serializable.
 */
class WallpaperClickListener implements View.OnClickListener {
    final WallpaperSuggestAdapter adapter;
    final WallpaperInfo wallpaper;

    WallpaperClickListener(WallpaperSuggestAdapter adapter, WallpaperInfo wallpaper) {
        this.adapter = adapter;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(adapter.context, WallpaperSetActivity.class);
        i.putExtra("wallpaper_data", wallpaper);
        i.putExtra("back_to_store", true);
        adapter.context.startActivity(i);
        EventReporter.onEvent(adapter.context, "202006_side_bar_click", "wallpaper");
        EventReporter.onEvent(adapter.context, "sidebar_click_items_p", "newwallpaper");
    }
}
