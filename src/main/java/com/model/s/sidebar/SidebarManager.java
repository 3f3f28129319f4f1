package com.model.s.sidebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.model.s.launcher.LauncherService;
import com.model.s.slidingmenu.lib.SidebarLayoutCustom;
import com.model.s10.launcher.R;

/**
 * The floating sidebar: the sidebar panel in a window of its own at the screen's right edge, and
 * a small edge handle whose tap shows or hides the panel.
 */
public class SidebarManager {
	private final Context mContext;
	private final WindowManager mWindowManager;
	private final Handle mHandle = new Handle();
	private SidebarLayoutCustom mPanel;
	private boolean mVisible;

	public SidebarManager(LauncherService service) {
		mContext = new ContextThemeWrapper(service, R.style.LauncherTheme);
		mWindowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
	}

	private static WindowManager.LayoutParams windowParams(int width, int height, int gravity) {
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_PHONE;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(width, height, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		lp.gravity = gravity;
		return lp;
	}

	private int dp(int value) {
		return (int) (value * mContext.getResources().getDisplayMetrics().density);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void show() {
		if (mPanel == null) {
			mPanel = new SidebarLayoutCustom(mContext);
		} else {
			mPanel.reloadIfPending();
		}
		mWindowManager.addView(mPanel, windowParams(dp(320), WindowManager.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.TOP));
		mVisible = true;
		if (mHandle.mShown) {
			// Re-added so the handle stays above the panel and can close it.
			mHandle.hideHandle();
			mHandle.showHandle();
		}
	}

	public void hide() {
		if (!mVisible) {
			return;
		}
		mWindowManager.removeView(mPanel);
		mVisible = false;
	}

	/** After a configuration change: rebuilds the panel's cards if a reload is pending. */
	public void refresh() {
		if (mPanel != null) {
			mPanel.reloadIfPending();
		}
	}

	/** Removes both windows and drops the panel. */
	public void release() {
		hide();
		mHandle.hideHandle();
		mPanel = null;
	}

	/** Applies the handle setting when it changed (key) or on start (key null). */
	public void applyPrefs(SharedPreferences prefs, String key) {
		if (key == null || SidebarConfig.KEY_SHOW_HANDLE.equals(key)) {
			if (prefs.getBoolean(SidebarConfig.KEY_SHOW_HANDLE, true)) {
				mHandle.showHandle();
			} else {
				mHandle.hideHandle();
			}
		}
	}

	public Handle getHandle() {
		return mHandle;
	}

	/** The edge handle: a thin strip at the right edge; a tap toggles the panel. */
	public class Handle {
		private View mView;
		private boolean mShown;

		public void showHandle() {
			if (mShown) {
				return;
			}
			if (mView == null) {
				mView = new View(mContext);
				mView.setBackgroundColor(Color.argb(0x99, 0x42, 0x42, 0x42));
				mView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isVisible()) {
							hide();
						} else {
							show();
						}
					}
				});
			}
			mWindowManager.addView(mView, windowParams(dp(12), dp(96), Gravity.END | Gravity.CENTER_VERTICAL));
			mShown = true;
		}

		public void hideHandle() {
			if (!mShown) {
				return;
			}
			mWindowManager.removeView(mView);
			mShown = false;
		}
	}
}
