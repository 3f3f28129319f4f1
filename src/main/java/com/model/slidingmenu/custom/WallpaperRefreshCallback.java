/*
 * Callback that ignores category and count. Each back call schedules, through the owner's handler,
 * a notifyDataSetChanged on the owner's adapter one second later.
 */
package com.model.slidingmenu.custom;

import com.liblauncher.util.CallBack;

class WallpaperRefreshCallback implements CallBack {
    final ThemeSuggestWidget owner;

    WallpaperRefreshCallback(ThemeSuggestWidget owner) {
        this.owner = owner;
    }

    @Override
    public void back(String category, int count) {
        owner.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.adapter.notifyDataSetChanged();
            }
        }, 1000L);
    }
}
