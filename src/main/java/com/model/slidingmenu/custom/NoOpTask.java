/*
 * Runnable whose run does nothing; it only keeps a reference to its owning widget.
 */
package com.model.slidingmenu.custom;

class NoOpTask implements Runnable {
    final ThemeSuggestWidget owner;

    NoOpTask(ThemeSuggestWidget owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
