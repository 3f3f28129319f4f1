package com.model.slidingmenu.custom;

import android.view.View;

/**
 * A scrolling host of the sidebar's cards (the sidebar itself).
 */
public interface ScrollHost {
    /** Puts a ScrollWatcher on the view's scroll. */
    static void watch(ScrollHost host, View view) {
        view.getViewTreeObserver().addOnScrollChangedListener(new ScrollWatcher(host));
    }
}
