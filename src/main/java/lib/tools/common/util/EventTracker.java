package lib.tools.common.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Reports an analytics event of a category, as "category_value". */
public class EventTracker {
    public static void onEvent(Context context, String category, String value) {
        MobclickAgent.onEvent(context, category + "_" + value);
    }
}
