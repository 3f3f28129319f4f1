package lib.helper.app.base;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** Analytics wrappers and the "is this app in front" check. */
public class CommonUtils {
	private static final String TAG = "CommonUtils";

	/** Reports the event with its value as one analytics event "event_value". */
	public static void logEvent(Context context, String event, String value) {
		MobclickAgent.onEvent(context, event + "_" + value);
	}

	public static void logValue(long value) {
		Log.d(TAG, "value " + value);
	}

	/** True when this process is the foreground process. */
	public static boolean isSelfFrontProcess(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == pid) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
