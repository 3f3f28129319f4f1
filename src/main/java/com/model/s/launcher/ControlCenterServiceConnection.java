package com.model.s.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import services.ControlCenterService;

/**
 * One-shot connection that starts the control center service and its panel.
 */
class ControlCenterServiceConnection implements ServiceConnection {
    final LauncherActionReceiver receiver;

    ControlCenterServiceConnection(final LauncherActionReceiver receiver) {
        this.receiver = receiver;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only an in-process LocalBinder can open the panel; any other binder just starts the
        // service.
        if (iBinder instanceof ControlCenterService.LocalBinder) {
            this.receiver.mLauncher.startForegroundService(this.receiver.mLauncher.controlCenterService);
            ((ControlCenterService.LocalBinder) iBinder).startPanel();
        } else {
            this.receiver.mLauncher.startForegroundService(this.receiver.mLauncher.controlCenterService);
        }
        // Unbinds right away; the foreground start keeps the service running after the bind ends.
        this.receiver.mLauncher.unbindService(this);
    }

    public void onServiceDisconnected(ComponentName componentName) {
    }
}
