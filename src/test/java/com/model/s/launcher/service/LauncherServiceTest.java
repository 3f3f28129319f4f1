/*
 * Drives LauncherService with start intents through one ServiceController, which is created on the
 * first send and reused afterwards, so service state carries across commands. The toolbar
 * notification's RemoteViews are inflated as the status bar would; tapping a tile captures the
 * service intent its PendingIntent starts and hands it back to the same service. Sidebar windows
 * are read from the service's window manager. Several tests check that the service stops itself
 * once the last running toolbar, sidebar or keep-alive feature ends, and not before.
 */
package com.model.s.launcher.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.s.launcher.Launcher;
import com.model.s.launcher.LauncherService;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s.notificationtoolbar.NotificationToolbarMoreActivity;
import com.model.s.slidingmenu.lib.SidebarLayoutCustom;
import com.model.s.widget.ClearAdDialogActivity;
import com.model.s10.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

/** LauncherService driven through the intents the launcher, the settings and the toolbar send. */
@RunWith(RobolectricTestRunner.class)
public class LauncherServiceTest {
	/**
	 * TOOLBAR carries its command in the operation extra, while SIDEBAR and KEEP carry theirs in
	 * the intent flags, as flags() builds them.
	 */
	private static final String TOOLBAR = "com.model.s10.launcher.ACTION_NOTIFICATION_TOOLBAR";
	private static final String SIDEBAR = "com.model.s10.launcher.LauncherService.ACTION_SIDEBAR";
	private static final String KEEP = "com.model.s10.launcher.LauncherService.ACTION_NOT_BE_KILL";
	private static final String PKG = "com.model.s10.launcher";
	/**
	 * Registered in setUp with the label Mail, so a tile can name it by its flattened component.
	 */
	private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");
	/**
	 * One megabyte in bytes; the int widens to long, so products such as 3072 * MB are computed as
	 * long and do not overflow.
	 */
	private static final long MB = 1 << 20;

	private Application app;
	private ShadowApplication shadowApp;
	private ServiceController<LauncherService> service;
	/**
	 * Raised on every command, as the system gives each start a new id.
	 */
	private int startId = 1;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		ActivityInfo mail = shadowOf(app.getPackageManager()).addActivityIfNotPresent(MAIL);
		// The label is set on both the activity and its application; the toolbar test expects Mail
		// as the tile text.
		mail.nonLocalizedLabel = "Mail";
		mail.applicationInfo.nonLocalizedLabel = "Mail";
	}

	private static Intent toolbar(int op) {
		return new Intent(TOOLBAR).putExtra("extra_tools_notify_operation", op);
	}

	private static Intent flags(String action, int flags) {
		return new Intent(action).setFlags(flags);
	}

	/** Starts (first call) or sends a command to the service, as startService would. */
	private void send(Intent intent) {
		// The component is set on every intent, including those captured from tiles, so each
		// matches what startService would deliver.
		intent.setComponent(new ComponentName(app, LauncherService.class));
		// The first command creates the service, as the system does before its first start; later
		// ones reach the same instance.
		if (service == null) {
			service = Robolectric.buildService(LauncherService.class, intent).create().startCommand(0, startId++);
		} else {
			service.withIntent(intent).startCommand(0, startId++);
		}
	}

	private void showToolbar(String tiles) {
		// Saves the tile list, then operation 100 posts the toolbar notification.
		SettingData.setNotificationToolbarMore(app, tiles);
		send(toolbar(100));
	}

	private Notification notification() {
		// The toolbar is posted under notification id 110; this is null once it has been
		// cancelled.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(110);
	}

	/** The toolbar as the status bar would show it. */
	private View toolbarView() {
		// The RemoteViews are inflated fresh on each call, so the view shows the latest posted
		// update.
		return notification().contentView.apply(app, new FrameLayout(app));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Taps a tile: the status bar sends its PendingIntent, and the intent that started the service
	 * (the system would create and start it) goes on to the service.
	 */
	private void tap(int parentId) {
		// Cleared first so getNextStartedService returns the intent this click started, not an
		// earlier one.
		shadowApp.clearStartedServices();
		notification().contentView.apply(app, new FrameLayout(app)).findViewById(parentId).performClick();
		Intent intent = shadowApp.getNextStartedService();
		// The captured intent must resolve to LauncherService before it is passed on.
		assertEquals(LauncherService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		send(intent);
	}

	private int imageRes(int imageId) {
		// Reads which drawable resource the tile image came from, e.g. switch_wifi_on after Wi-Fi
		// is turned on.
		return shadowOf(((ImageView) toolbarView().findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	private boolean stopped() {
		return shadowOf(service.get()).isStoppedBySelf();
	}

	private List<View> windows() {
		WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
	}

	private void broadcast(String action) {
		// Limited to the launcher's package and followed by idling, so the service's receivers
		// have run before the test checks windows.
		app.sendBroadcast(new Intent("com.model.s10.launcher.toucher." + action).setPackage(PKG));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showToolbar_fillsSlotsInOrderAndDropsTilesPastTheFifth() {
		// Six tiles for five tile slots: slots 1 to 4 and 6 take the first five in order, slot 5
		// holds the More entry, and TAB_BATTERY, the sixth, is dropped.
		showToolbar("TAB_ALL_APPS;TAB_BOOST;TAB_WIFI;TAB_DATA;" + MAIL.flattenToString() + ";TAB_BATTERY");
		Notification n = notification();
		assertNotNull(n);
		assertEquals("launcher_notification", n.getChannelId());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View root = toolbarView();
		assertEquals(Arrays.asList("All apps", "Boost", "Wi-Fi", "Data", "Mail"),
				Arrays.asList(text(root, R.id.tools_notify_text1), text(root, R.id.tools_notify_text2),
						text(root, R.id.tools_notify_text3), text(root, R.id.tools_notify_text4),
						text(root, R.id.tools_notify_text6)));
		// Showing the toolbar keeps the service running.
		assertFalse(stopped());
	}

	@Test
	public void showToolbar_skipsAnEntryThatNamesNoInstalledApp() {
		// An entry naming an app that is not installed leaves its slot blank rather than shifting
		// later tiles: Wi-Fi lands in slot 1, slot 2 stays empty and Battery lands in slot 3.
		showToolbar("TAB_WIFI;com.example.gone/com.example.gone.Main;TAB_BATTERY");
		View root = toolbarView();
		assertEquals("Wi-Fi", text(root, R.id.tools_notify_text1));
		assertEquals("", text(root, R.id.tools_notify_text2));
		assertEquals("Battery", text(root, R.id.tools_notify_text3));
	}

	@Test
	public void tileClicks_doWhatTheirTileSays() {
		showToolbar("TAB_ALL_APPS;TAB_BATTERY;TAB_WIFI;TAB_DATA;" + MAIL.flattenToString());

		tap(R.id.tools_notify_parent1);
		// The all-apps tile starts the Launcher with the all-apps extra and also broadcasts
		// ACTION_ALL_APPS, checked as the latest broadcast.
		Intent launcher = shadowApp.getNextStartedActivity();
		assertEquals(Launcher.class.getName(), launcher.getComponent().getClassName());
		assertTrue(launcher.getBooleanExtra("EXTRA_IS_START_ALL_APPS", false));
		assertEquals("com.model.s10.launcher.ACTION_ALL_APPS",
				shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1).getAction());

		tap(R.id.tools_notify_parent2);
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowApp.getNextStartedActivity().getAction());

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off; the tap turns it on, and the reposted notification shows the on icon.
		wifi.setWifiEnabled(false);
		assertEquals(R.drawable.switch_wifi_off, imageRes(R.id.tools_notify_image3));
		tap(R.id.tools_notify_parent3);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(R.drawable.switch_wifi_on, imageRes(R.id.tools_notify_image3));

		// The data tile starts with the off icon and shows the on icon after a tap.
		assertEquals(R.drawable.switch_network_off, imageRes(R.id.tools_notify_image4));
		tap(R.id.tools_notify_parent4);
		assertEquals(R.drawable.switch_network_on, imageRes(R.id.tools_notify_image4));

		// An app tile launches that app's component with ACTION_MAIN.
		tap(R.id.tools_notify_parent6);
		Intent mail = shadowApp.getNextStartedActivity();
		assertEquals(MAIL, mail.getComponent());
		assertEquals(Intent.ACTION_MAIN, mail.getAction());

		// Slot 5 opens the tile chooser screen.
		tap(R.id.tools_notify_parent5);
		assertEquals(NotificationToolbarMoreActivity.class.getName(),
				shadowApp.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreChooser_savesUpToFiveTilesInChosenOrderAndShowsTheToolbarAgain() {
		SettingData.setNotificationToolbarMore(app, "TAB_WIFI");
		NotificationToolbarMoreActivity screen = Robolectric.buildActivity(NotificationToolbarMoreActivity.class).setup().get();
		// The screen holds the list at child 0 and the confirm control at child 1. The rows run
		// all apps, boost, wifi, data, battery, then the installed apps, so the saved TAB_WIFI
		// checks row 2.
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		ListView list = (ListView) root.getChildAt(0);
		assertTrue(list.isItemChecked(2));
		// Starting from wifi: 4 adds battery, 2 removes wifi, then 0, 1, 2 and 3 add all apps,
		// boost, wifi and data, which makes five, so 5 is refused.
		for (int position : new int[] { 4, 2, 0, 1, 2, 3, 5 }) { // battery, wifi off, all apps, boost, wifi, data, an app
			list.performItemClick(null, position, position);
		}
		assertFalse(list.isItemChecked(5)); // a sixth tile has no slot
		// Confirming saves the tiles in click order, not list order, restarts the toolbar with
		// operation 100 and closes the screen.
		root.getChildAt(1).performClick();
		assertEquals("TAB_BATTERY;TAB_ALL_APPS;TAB_BOOST;TAB_WIFI;TAB_DATA", SettingData.getNotificationToolbarMore(app));
		Intent show = shadowApp.getNextStartedService();
		assertEquals(TOOLBAR, show.getAction());
		assertEquals(100, show.getIntExtra("extra_tools_notify_operation", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cleanTile_killsOtherAppsAndReportsTheFreedMemory() {
		// AsyncTask work runs inline, so the cleanup finishes during the tap.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		mem.totalMem = 3072 * MB;
		mem.availMem = 2048 * MB; // remaining: 2048 - (3072 - 2048) = 1024 MB
		shadowOf(am).setMemoryInfo(mem);
		// The launcher's own process is in the foreground, so the result goes to a dialog screen;
		// only the other, cached process is a kill target.
		ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(PKG, android.os.Process.myPid(), new String[] { PKG });
		self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other", 4242, new String[] { "com.other" });
		other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(self, other));
		// The last stored remaining memory is 1536 MB; with 1024 MB remaining now, the tap reports
		// 1536 - 1024 = 512 MB released and stores 1024 MB.
		app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).edit().putLong("RemainMemorySize", 1536 * MB).commit();
		showToolbar("TAB_BOOST");

		// In front: the dialog screen shows what was freed since the last clean.
		tap(R.id.tools_notify_parent1);
		shadowOf(Looper.getMainLooper()).idle();
		// The shadow records the package last passed to killBackgroundProcesses.
		assertEquals("com.other", shadowOf(am).getBackgroundPackage());
		Intent dialog = shadowApp.getNextStartedActivity();
		assertEquals(ClearAdDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("512 MB released", dialog.getStringExtra("message"));
		assertEquals(1024 * MB, app.getSharedPreferences("cleanup_widget_pref", Context.MODE_PRIVATE).getLong("RemainMemorySize", 0));

		// In the background, with nothing freed since: a toast.
		self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(self, other));
		tap(R.id.tools_notify_parent1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Nothing to release", ShadowToast.getTextOfLatestToast());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void cancelToolbar_removesNotificationAndChannelAndStopsTheService() {
		showToolbar("TAB_WIFI");
		// Operation 101 cancels the toolbar: the notification and its channel are removed and,
		// with no other feature running, the service stops itself.
		send(toolbar(101));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(notification());
		assertTrue(shadowOf(nm).isChannelDeleted("launcher_notification"));
		assertTrue(stopped());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics, which the weather card's text fitting needs
	public void sidebar_showsHidesTogglesAndStops() {
		Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // the theme card's images
		// Flags 300 start the sidebar, which adds only the edge handle window.
		send(flags(SIDEBAR, 300));
		assertEquals(1, windows().size()); // the edge handle
		View handle = windows().get(0);

		// The overlay broadcasts add or remove the sidebar window next to the handle: show gives
		// two windows, hide leaves just the handle, and each toggle flips between the two.
		broadcast("ACTION_SHOW_OVERLAY");
		assertEquals(2, windows().size());
		assertTrue(windows().stream().anyMatch(v -> v instanceof SidebarLayoutCustom));
		broadcast("ACTION_HIDE_OVERLAY");
		assertEquals(Arrays.asList(handle), windows());
		broadcast("ACTION_TOGGLE_OVERLAY");
		assertEquals(2, windows().size());
		broadcast("ACTION_TOGGLE_OVERLAY");
		assertEquals(1, windows().size());

		// Clicking the handle opens the overlay too, while handle hide and show remove and re-add
		// the handle view itself.
		handle.performClick();
		assertEquals(2, windows().size());
		broadcast("ACTION_HANDLE_HIDE");
		assertFalse(windows().contains(handle));
		broadcast("ACTION_HANDLE_SHOW");
		assertTrue(windows().contains(handle));

		// Flags 301 stop the sidebar: every window goes, later overlay broadcasts add nothing, and
		// with no feature left the service stops itself.
		send(flags(SIDEBAR, 301));
		assertTrue(windows().isEmpty());
		broadcast("ACTION_SHOW_OVERLAY");
		assertTrue(windows().isEmpty());
		assertTrue(stopped());
	}

	@Test
	public void keepAlive_startsWithAFeatureAndStopsWhenNoneIsLeft() {
		// With the toolbar setting on, showing the toolbar also starts the keep-alive command with
		// flags 200, which the test delivers by hand.
		SettingData.setNotificationToolbarEnable(app, true);
		showToolbar("TAB_WIFI");
		Intent keep = shadowApp.getNextStartedService();
		assertEquals(KEEP, keep.getAction());
		assertEquals(200, keep.getFlags());
		send(keep);

		// With the setting now off, cancelling the toolbar still leaves the service running
		// because keep-alive runs; the service then starts keep-alive with flags 201, and
		// delivering that command stops it.
		SettingData.setNotificationToolbarEnable(app, false);
		send(toolbar(101));
		assertFalse(stopped()); // keep-alive still runs
		keep = shadowApp.getNextStartedService();
		assertEquals(201, keep.getFlags());
		send(keep);
		assertTrue(stopped());
	}

	@Test
	public void selfStop_onlyWhenNoFeatureRuns() {
		// The toolbar and sidebar both start; stopping the sidebar leaves the toolbar running, so
		// the service stays up until operation 101 ends the toolbar too.
		showToolbar("TAB_WIFI");
		send(flags(SIDEBAR, 300));
		send(flags(SIDEBAR, 301));
		assertFalse(stopped());
		send(toolbar(101));
		assertTrue(stopped());
	}
}
