package com.model.s.launcher;

import android.os.Process;

import com.umeng.analytics.MobclickAgent;

/**
 * Kills the launcher process on the UI thread, after reporting to analytics.
 */
class Launcher$146$1 implements Runnable {
    final Launcher$146 outer;

    Launcher$146$1(final Launcher$146 outer) {
        this.outer = outer;
    }

    public void run() {
        // Must come before the kill, since the process dies there.
        MobclickAgent.onKillProcess(this.outer.launcher);
        Process.killProcess(Process.myPid());
    }
}
