/*
 * Runnable that, on whatever thread runs it, posts a KillProcessOnUiThreadRunnable built from
 * itself to the launcher's UI thread.
 */
package com.model.s.launcher;

class PostKillToUiThreadRunnable implements Runnable {
    final Launcher launcher;

    PostKillToUiThreadRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public void run() {
        this.launcher.runOnUiThread(new KillProcessOnUiThreadRunnable(this));
    }
}
