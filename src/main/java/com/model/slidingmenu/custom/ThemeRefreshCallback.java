/*
 * Callback that ignores its category and count. On each back call it posts notifyDataSetChanged on
 * the owner's adapter through the owner's handler, one second later.
 */
package com.model.slidingmenu.custom;

import com.liblauncher.util.CallBack;

class ThemeRefreshCallback implements CallBack {
    final ThemeSuggestWidget owner;

    ThemeRefreshCallback(ThemeSuggestWidget owner) {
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
