/*
 * Handles a callback by waiting one second on the host's handler, then redrawing the host's
 * adapter; category and count are ignored.
 */
package com.model.slidingmenu.custom;

import com.liblauncher.util.CallBack;

/* 回调后延迟刷新列表 */
class RefreshCallback implements CallBack {
    final ThemeWallpaperWidget host;

    RefreshCallback(ThemeWallpaperWidget host) {
        this.host = host;
    }

    @Override
    public void back(String category, int count) {
        // The 1000 ms delay means repeated callbacks each trigger their own refresh.
        host.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshCallback.this.host.adapter.notifyDataSetChanged();
            }
        }, 1000);
    }
}
