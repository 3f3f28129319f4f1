package com.model.s.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import services.ControlCenterService;

/**
 * One-shot connection that starts the control center service and its panel.
 */
class Launcher$5$3 implements ServiceConnection {
    final LauncherActionReceiver outer;

    Launcher$5$3(final LauncherActionReceiver outer) {
        this.outer = outer;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only an in-process LocalBinder can open the panel; any other binder just starts the
        // service.
        if (iBinder instanceof ControlCenterService.LocalBinder) {
            this.outer.mLauncher.startForegroundService(this.outer.mLauncher.controlCenterService);
            ((ControlCenterService.LocalBinder) iBinder).startPanel();
        } else {
            this.outer.mLauncher.startForegroundService(this.outer.mLauncher.controlCenterService);
        }
        // Unbinds right away; the foreground start keeps the service running after the bind ends.
        this.outer.mLauncher.unbindService(this);
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }
}
