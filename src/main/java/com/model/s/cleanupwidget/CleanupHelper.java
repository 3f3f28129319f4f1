package com.model.s.cleanupwidget;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Memory readings and the "boost" clean of the toolbar's clean tile. */
public class CleanupHelper {
	private static ActivityManager sActivityManager;

	public static void initialize(Context context) {
		sActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private static ActivityManager.MemoryInfo memoryInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		sActivityManager.getMemoryInfo(info);
		return info;
	}

	/** Bytes of memory the system reports available. */
	public static long getAvailableMemory() {
		return memoryInfo().availMem;
	}

	/** Bytes in use: total minus available. */
	public static long getUsedMemory(Context context) {
		ActivityManager.MemoryInfo info = memoryInfo();
		return info.totalMem - info.availMem;
	}

	/** Kills the background processes of every other running app. */
	public static void clean(Context context) {
		String self = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> processes = sActivityManager.getRunningAppProcesses();
		if (processes == null) {
			return;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			for (String pkg : process.pkgList) {
				if (!self.equals(pkg)) {
					sActivityManager.killBackgroundProcesses(pkg);
				}
			}
		}
	}
}
