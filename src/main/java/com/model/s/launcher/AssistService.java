package com.model.s.launcher;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper service of LauncherService's keep-alive: LauncherService binds it, goes foreground
 * under its own id, lets this service go foreground under the same id and then leave it again.
 */
public class AssistService extends Service {

	public class LocalBinder extends Binder {
		public Service getService() {
			return AssistService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
