package com.model.s.sidebar;

import android.content.Context;
import android.content.SharedPreferences;

/** The floating sidebar's settings, read from the default preferences. */
public class SidebarConfig {
	/** Default-preferences key: whether the edge handle is shown. */
	public static final String KEY_SHOW_HANDLE = "pref_sidebar_show_handle";

	public boolean showHandle = true;

	public static SidebarConfig create(Context context) {
		return new SidebarConfig();
	}

	public void apply(Context context, SharedPreferences prefs) {
		showHandle = prefs.getBoolean(KEY_SHOW_HANDLE, true);
	}
}
