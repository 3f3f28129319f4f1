package app.analytics.event.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports an analytics event with one value.
 */
public class EventUtil {
    public static void onEvent(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId + ":" + value);
    }
}
