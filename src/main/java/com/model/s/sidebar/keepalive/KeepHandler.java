package com.model.s.sidebar.keepalive;

import android.content.Context;
import android.content.Intent;

import com.model.s.launcher.LauncherService;
import com.model.s.launcher.setting.data.SettingData;

/**
 * Keeps LauncherService alive while one of its features (toolbar notification, floating sidebar)
 * is switched on: asks it to start keep-alive (ACTION_NOT_BE_KILL, flag 200) when the first one
 * turns on and to stop it (flag 201) when none is left.
 */
public class KeepHandler {
	private static final String ACTION_NOT_BE_KILL = "com.model.s10.launcher.LauncherService.ACTION_NOT_BE_KILL";
	private static final int FLAG_NOT_BE_KILL_START = 200;
	private static final int FLAG_NOT_BE_KILL_STOP = 201;

	private boolean mKeeping;

	public KeepHandler(LauncherService service) {
	}

	public void update(LauncherService service) {
		Context context = service.getApplicationContext();
		boolean wanted = SettingData.getNotificationToolbarEnable(context) || SettingData.getSidebarEnable(context);
		if (wanted == mKeeping) {
			return;
		}
		mKeeping = wanted;
		Intent intent = new Intent(service, LauncherService.class).setAction(ACTION_NOT_BE_KILL);
		intent.setFlags(wanted ? FLAG_NOT_BE_KILL_START : FLAG_NOT_BE_KILL_STOP);
		service.startService(intent);
	}
}
