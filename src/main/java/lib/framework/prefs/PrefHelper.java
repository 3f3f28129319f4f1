package lib.framework.prefs;

import android.content.Context;

/**
 * The same (file, key) helper as app.common.prefs.PrefHelper.
 */
public class PrefHelper extends app.common.prefs.PrefHelper {
    protected PrefHelper(Context context) {
        super(context);
    }
}
