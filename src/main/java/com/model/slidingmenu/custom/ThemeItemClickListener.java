/*
 * Click handler for a theme cell in SuggestionsAdapter: opens ThemeDetailActivity for that theme
 * through the adapter's context, then logs two analytics events for the sidebar click. Adapter and
 * theme are fixed at construction, with one listener per bind.
 */
package com.model.slidingmenu.custom;

import android.view.View;

import com.launcher.theme.store.ThemeDetailActivity;
import com.launcher.theme.store.model.ThemeItem;

import app.analytics.event.util.EventUtil;

class ThemeItemClickListener implements View.OnClickListener {
    final ThemeItem theme;
    final SuggestionsAdapter adapter;

    ThemeItemClickListener(SuggestionsAdapter suggestionsAdapter, ThemeItem theme) {
        this.adapter = suggestionsAdapter;
        this.theme = theme;
    }

    @Override
    public void onClick(View view) {
        ThemeDetailActivity.start(this.adapter.context, this.theme);
        EventUtil.onEvent(this.adapter.context, "202006_side_bar_click", "theme");
        EventUtil.onEvent(this.adapter.context, "sidebar_click_items_p", "hottheme");
    }
}
