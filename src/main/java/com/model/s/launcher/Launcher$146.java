package com.model.s.launcher;

/**
 * Hops to the UI thread; the kill itself happens in the posted runnable.
 */
class Launcher$146 implements Runnable {
    final Launcher launcher;

    Launcher$146(Launcher launcher) {
        this.launcher = launcher;
    }

    public void run() {
        this.launcher.runOnUiThread(new Launcher$146$1(this));
    }
}
