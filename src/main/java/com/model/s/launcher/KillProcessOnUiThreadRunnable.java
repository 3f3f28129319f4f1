package com.model.s.launcher;

import android.os.Process;

import com.umeng.analytics.MobclickAgent;

/**
 * Kills the launcher process on the UI thread, after reporting to analytics.
 */
class KillProcessOnUiThreadRunnable implements Runnable {
    final PostKillToUiThreadRunnable caller;

    KillProcessOnUiThreadRunnable(final PostKillToUiThreadRunnable caller) {
        this.caller = caller;
    }

    public void run() {
        // Must come before the kill, since the process dies there.
        MobclickAgent.onKillProcess(this.caller.launcher);
        Process.killProcess(Process.myPid());
    }
}
