/*
 * Scroll-change listener holding a ScrollHost; every scroll notification is received and ignored,
 * since onScrollChanged does nothing.
 */
package com.model.slidingmenu.custom;

import android.view.ViewTreeObserver;

/* 滑动监听 */
class ScrollWatcher implements ViewTreeObserver.OnScrollChangedListener {
    final ScrollHost host;

    ScrollWatcher(ScrollHost host) {
        this.host = host;
    }

    @Override
    public void onScrollChanged() {
    }
}
