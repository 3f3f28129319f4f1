package com.model.s.launcher;

import android.os.Process;

import com.umeng.analytics.MobclickAgent;

/**
 * Ends the whole launcher process.
 */
class KillProcessRunnable implements Runnable {
    final Launcher launcher;

    KillProcessRunnable(Launcher launcher) {
        this.launcher = launcher;
    }

    public void run() {
        // Analytics is flushed first, because nothing runs after killProcess.
        MobclickAgent.onKillProcess(this.launcher);
        Process.killProcess(Process.myPid());
    }
}
