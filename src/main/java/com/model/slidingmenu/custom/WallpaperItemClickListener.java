/*
 * Click handler for a wallpaper cell in SuggestionsAdapter. It starts WallpaperSetActivity from
 * the adapter's context, with the item under "wallpaper_data" and "back_to_store" set to true,
 * then logs two analytics events for the sidebar click.
 */
package com.model.slidingmenu.custom;

import android.content.Intent;
import android.view.View;

import com.launcher.theme.store.WallpaperSetActivity;
import com.launcher.theme.store.model.WallpaperItem;

import app.analytics.event.util.EventUtil;

class WallpaperItemClickListener implements View.OnClickListener {
    final SuggestionsAdapter adapter;
    final WallpaperItem wallpaper;

    WallpaperItemClickListener(SuggestionsAdapter suggestionsAdapter, WallpaperItem wallpaper) {
        this.adapter = suggestionsAdapter;
        this.wallpaper = wallpaper;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, WallpaperSetActivity.class);
        intent.putExtra("wallpaper_data", this.wallpaper);
        intent.putExtra("back_to_store", true);
        this.adapter.context.startActivity(intent);
        // The events are logged only after startActivity returns, so a start that throws skips
        // them.
        EventUtil.onEvent(this.adapter.context, "202006_side_bar_click", "wallpaper");
        EventUtil.onEvent(this.adapter.context, "sidebar_click_items_p", "newwallpaper");
    }
}
