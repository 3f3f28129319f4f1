/*
 * Runs three separate features from intents sent to onStartCommand: a notification toolbar of
 * configurable shortcut slots, a sidebar overlay engine, and a foreground keep-alive mode. Each
 * feature has its own running flag (notiRunning, switchRunning, liveRunning), and after most
 * handled intents the service stops itself once all three are false. Toolbar buttons are
 * PendingIntents aimed back at this same service with an operation code extra, so every click
 * returns through onStartCommand and is dispatched by that code. Wi-Fi and mobile-data state is
 * cached in fields and redrawn onto the stored RemoteViews by updataNotification. A KeepHandler is
 * refreshed each time a feature starts or stops.
 */
package com.model.s.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.model.s.cleanupwidget.CleanupHelper;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s.notificationtoolbar.NotificationToolbarMoreActivity;
import com.model.s.sidebar.SidebarConfig;
import com.model.s.sidebar.SidebarManager;
import com.model.s.sidebar.keepalive.KeepHandler;
import com.model.s.widget.ClearAdDialogActivity;
import com.model.s10.launcher.R;
import lib.framework.prefs.PrefHelper;
import lib.helper.app.base.CommonUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class LauncherService extends Service {

	/**
	 * Every toolbar PendingIntent uses this action; the operation code and, for app shortcuts, the
	 * flattened component travel in the two extras below.
	 */
	private static final String LAUNCHER_TOOLS_NOTIFY_ACTION = "com.model.s10.launcher.ACTION_NOTIFICATION_TOOLBAR";
	private static final String EXTRA_TOOLS_NOTIFY_OPERATION = "extra_tools_notify_operation";
	private static final String EXTRA_TOOLS_NOTIFY_COM = "extra_tools_notify_com";
	private static final String NOTIFICATION_CHANNEL_ID_TOOLS_NOTIFY = "launcher_notification";
	/**
	 * The same id is used to post the toolbar and to cancel it, so only one toolbar notification
	 * exists at a time.
	 */
	private static final int NOTIFY_ID = 110;

	/**
	 * Toolbar operation codes carried in EXTRA_TOOLS_NOTIFY_OPERATION. OPERATION_MORE doubles as
	 * the request code of the fixed "more" PendingIntent. No button sends 100 or 101; those two
	 * build and tear down the toolbar itself.
	 */
	private static final int OPERATION_CLEAN_ALL = 0;
	private static final int OPERATION_MORE = 1;
	private static final int OPERATION_WIFI = 2;
	private static final int OPERATION_DATA = 3;
	private static final int OPERATION_BATTERY = 4;
	private static final int OPERATION_ENTER_LAUNCHER = 5;
	private static final int OPERATION_INTENT_CLICK = 10;
	private static final int OPERATION_NOTIFY_SHOW = 100;
	private static final int OPERATION_NOTIFY_CANCEL = 101;

	private static final String ACTION_ALL_APPS = "com.model.s10.launcher.ACTION_ALL_APPS";
	/**
	 * Broadcasts with this action carry a boolean "mobile_state" extra that wifiAndDataObserver
	 * copies into mIsConnectMoblie.
	 */
	private static final String ACTION_MOBILE_STATE = "con.kk.launcher.ACTION_MOBILE_STATE";
	private static final String ACTION_SIDEBAR = "com.model.s10.launcher.LauncherService.ACTION_SIDEBAR";
	private static final String ACTION_NOT_BE_KILL = "com.model.s10.launcher.LauncherService.ACTION_NOT_BE_KILL";
	private static final String ACTION_SHOW_OVERLAY = "com.model.s10.launcher.toucher.ACTION_SHOW_OVERLAY";
	private static final String ACTION_HIDE_OVERLAY = "com.model.s10.launcher.toucher.ACTION_HIDE_OVERLAY";
	private static final String ACTION_HANDLE_HIDE = "com.model.s10.launcher.toucher.ACTION_HANDLE_HIDE";
	private static final String ACTION_HANDLE_SHOW = "com.model.s10.launcher.toucher.ACTION_HANDLE_SHOW";
	private static final String ACTION_TOGGLE_OVERLAY = "com.model.s10.launcher.toucher.ACTION_TOGGLE_OVERLAY";

	/**
	 * These values are compared against intent.getFlags(), not an extra, so the whole flags int
	 * must equal one of them exactly.
	 */
	private static final int FLAG_ENGINE_START = 300;
	private static final int FLAG_ENGINE_STOP = 301;
	private static final int FLAG_NOT_BE_KILL_START = 200;
	private static final int FLAG_NOT_BE_KILL_STOP = 201;

	/**
	 * Static copy of switchRunning, checked in onConfigurationChanged before refreshing the
	 * sidebar.
	 */
	private static boolean mIsRunning = false;
	private boolean notiRunning = false;
	private boolean switchRunning = false;
	private RemoteViews mRemoteView;
	private boolean liveRunning = false;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mNotifyBuilder;
	/**
	 * The process id doubles as the notification id for every startForeground call in this class.
	 */
	private final int PID = android.os.Process.myPid();

	/**
	 * Collapses the status bar through reflection on StatusBarManager. It tries collapsePanels
	 * first and falls back to collapse when that lookup or call throws. A failure of both is only
	 * printed.
	 */
	public static void closeSatusBar(Context context) {
		try {
			Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
			Object statusBarService = context.getSystemService("statusbar");
			Method collapse = statusBarManager.getMethod("collapsePanels");
			collapse.setAccessible(true);
			collapse.invoke(statusBarService);
		} catch (Exception ex) {
			try {
				Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
				Object statusBarService = context.getSystemService("statusbar");
				Method collapse = statusBarManager.getMethod("collapse");
				collapse.invoke(statusBarService);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cached connection states shown by the Wi-Fi and data slots. They are toggled optimistically
	 * on click and corrected by wifiAndDataObserver.
	 */
	private boolean mIsConnectWiFi;
	private boolean mIsConnectMoblie;
	/**
	 * Image view ids of the slots holding the Wi-Fi or data toggle, so updataNotification can swap
	 * their on/off icons without rebuilding the layout.
	 */
	private ArrayList<Integer> mWifiImageViewIdList = new ArrayList<>();
	private ArrayList<Integer> mDataImageViewIdList = new ArrayList<>();
	/**
	 * A mobile-state broadcast takes its value from the extra; any other action re-reads Wi-Fi
	 * from ConnectivityManager and mobile data from isConnectMobile. If the Wi-Fi NetworkInfo is
	 * null, the exception is swallowed and the notification is not redrawn.
	 */
	private BroadcastReceiver wifiAndDataObserver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if ("con.kk.launcher.ACTION_MOBILE_STATE".equals(action)) {
				mIsConnectMoblie = intent.getBooleanExtra("mobile_state", false);
				updataNotification();
			} else {
				try {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					mIsConnectWiFi = wifiInfo.isConnectedOrConnecting();
					mIsConnectMoblie = isConnectMobile();
					updataNotification();
				} catch (Exception e) {

				}
			}
		}
	};

	/**
	 * An empty or null operator name counts as no mobile network and returns false. Otherwise the
	 * method calls getMobileDataEnabled by reflection, and any lookup or invoke failure also
	 * yields false.
	 */
	public boolean isConnectMobile() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm.getNetworkOperatorName();

		if (name == null || name.length() == 0)
			return false;
		else {
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				Method method = manager.getClass().getMethod("getMobileDataEnabled", new Class[0]);
				Object result = method.invoke(manager);
				if (result == null) {
					return false;
				} else {
					// Boolean.valueOf on the text turns "true" (any case) into true and anything
					// else into false.
					return Boolean.valueOf(result.toString());
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Only started, never bound, so no binder is returned.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Hides a visible sidebar before refreshing it. If the sidebar engine never started, mManager
	 * is null and the exception is swallowed; the mIsRunning check then skips refresh().
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			if (mManager.isVisible()) {
				mReceiver.hide();
			}
		} catch (Exception e) {

		}

		if (mIsRunning && mManager != null) {
			mManager.refresh();
		}
	}

	/**
	 * Builds the KeepHandler once per service instance; later starts and stops reuse it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if (mKeephandler == null) {
			mKeephandler = new KeepHandler(this);
			mKeephandler.update(this);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all handling and the self-stop check, and only the default super
		// result is returned.
		if (null != intent) {
			int intentFlags = intent.getFlags();
			String action = intent.getAction();
			if (LAUNCHER_TOOLS_NOTIFY_ACTION.equals(action)) {
				// A missing extra gives -1, which falls through to default and does nothing.
				int option = intent.getIntExtra(EXTRA_TOOLS_NOTIFY_OPERATION, -1);
				switch (option) {
				case OPERATION_CLEAN_ALL:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "CLEAN");
					LauncherService.closeSatusBar(getApplicationContext());
					new CleanTask().execute();
					break;
				case OPERATION_INTENT_CLICK:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "APP");
					LauncherService.closeSatusBar(getApplicationContext());
					// The extra holds a flattened "package/class" string, as stored in the tab
					// list, unflattened here into the launch target.
					String componentName = intent.getStringExtra(EXTRA_TOOLS_NOTIFY_COM);
					Intent startIntent = new Intent(Intent.ACTION_MAIN);
					startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startIntent.setComponent(ComponentName.unflattenFromString(componentName));
					try {
						getApplicationContext().startActivity(startIntent);
					} catch (Exception e) {
					}
					break;
				// Opens Launcher with EXTRA_IS_START_ALL_APPS and also broadcasts ACTION_ALL_APPS
				// inside the package, then collapses the status bar.
				case OPERATION_ENTER_LAUNCHER:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "ALL_APPS");
					Intent allAppIntent = new Intent(getApplicationContext(), Launcher.class);
					allAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					allAppIntent.putExtra("EXTRA_IS_START_ALL_APPS", true);
					startActivity(allAppIntent);
					Intent reIntent = new Intent(ACTION_ALL_APPS).setPackage("com.model.s10.launcher");
					sendBroadcast(reIntent);
					LauncherService.closeSatusBar(getApplicationContext());
					break;
				// Cancels the toolbar, deletes its channel on O and later, unregisters the
				// observer (the exception is swallowed if it was never registered) and clears the
				// slot id lists before marking the toolbar as stopped.
				case OPERATION_NOTIFY_CANCEL:
					if (mNotificationManager != null) {
						mNotificationManager.cancel(NOTIFY_ID);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							try {
								mNotificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID_TOOLS_NOTIFY);
							} catch (Exception e) {
							}
						}
					}
					if (wifiAndDataObserver != null) {
						try {
							unregisterReceiver(wifiAndDataObserver);
						} catch (Exception e) {

						}
					}
					if (mWifiImageViewIdList != null) {
						mWifiImageViewIdList.clear();
						mDataImageViewIdList.clear();
					}

					notiRunning = false;
					if (mKeephandler == null) {
						mKeephandler = new KeepHandler(this);
					}
					mKeephandler.update(this);
					break;
				// Rebuilds the whole toolbar from the saved tab list on every call, creating the
				// channel first on O and later because the builder needs the channel id.
				case OPERATION_NOTIFY_SHOW:
					mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						String name = getResources().getString(R.string.pref_enable_notification_toolbar_title);
						int importance = NotificationManager.IMPORTANCE_DEFAULT;
						NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_TOOLS_NOTIFY, name, importance);
						mNotificationManager.createNotificationChannel(channel);
						mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID_TOOLS_NOTIFY);
					} else {
						mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext());
					}
					mNotifyBuilder.setAutoCancel(true);
					// Ongoing keeps the toolbar from being swiped away even though auto-cancel is
					// set.
					mNotifyBuilder.setOngoing(true);
					mNotifyBuilder.setContentText("Hello");
					mNotifyBuilder.setContentTitle("Notification");
					mNotifyBuilder.setChannelId(NOTIFICATION_CHANNEL_ID_TOOLS_NOTIFY);

					// On the "Xiaomi" brand a different small icon resource is used.
					if (android.os.Build.BRAND.equals("Xiaomi")) {
						mNotifyBuilder.setSmallIcon(R.drawable.ic_pageindicator_current);
					} else {
						mNotifyBuilder.setSmallIcon(R.drawable.notification_toolbar_samll_icon);
					}
					mNotifyBuilder.setWhen(System.currentTimeMillis());
					String ids;
					// The setting is a semicolon-separated list of tab tokens, e.g.
					// "TAB_WIFI;TAB_BOOST;com.example/.Main" gives three slots in that order.
					ids = SettingData.getNotificationToolbarMore(getApplicationContext());
					RemoteViews content = new RemoteViews(this.getPackageName(), R.layout.notify_tools);
					mRemoteView = content;

					ArrayList<ToolInfo> toolList = new ArrayList<ToolInfo>();
					String[] tabList = ids.split(";");
					// Both lists are emptied so ids from a previous build cannot keep receiving
					// Wi-Fi or data icons.
					if (mWifiImageViewIdList == null) {
						mWifiImageViewIdList = new ArrayList<Integer>();
					} else {
						mWifiImageViewIdList.clear();
					}
					if (mDataImageViewIdList == null) {
						mDataImageViewIdList = new ArrayList<Integer>();
					} else {
						mDataImageViewIdList.clear();
					}

					Resources res = getApplicationContext().getResources();
					LauncherAppState app = LauncherAppState.getInstance();
					LauncherModel model = app.getModel();
					PackageManager packageManager = getApplicationContext().getPackageManager();
					// Maps list position to layout slot: positions 0–3 use slots 1–4 and position
					// 4 uses slot 6, because slot 5 holds the "more" button. A position of 5 or
					// more keeps ids of 0.
					for (int i = 0; i < tabList.length; i++) {
						int parentId = 0;
						int imageId = 0;
						int textId = 0;
						if (i == 0) {
							parentId = R.id.tools_notify_parent1;
							imageId = R.id.tools_notify_image1;
							textId = R.id.tools_notify_text1;
						} else if (i == 1) {
							parentId = R.id.tools_notify_parent2;
							imageId = R.id.tools_notify_image2;
							textId = R.id.tools_notify_text2;

						} else if (i == 2) {
							parentId = R.id.tools_notify_parent3;
							imageId = R.id.tools_notify_image3;
							textId = R.id.tools_notify_text3;

						} else if (i == 3) {
							parentId = R.id.tools_notify_parent4;
							imageId = R.id.tools_notify_image4;
							textId = R.id.tools_notify_text4;

						} else if (i == 4) {
							parentId = R.id.tools_notify_parent6;
							imageId = R.id.tools_notify_image6;
							textId = R.id.tools_notify_text6;
						}
						// Each known token builds a ToolInfo with its own icon, title and
						// operation code. Wi-Fi and data also record their image id for later icon
						// swaps.
						if (TextUtils.equals(tabList[i], "TAB_ALL_APPS")) {
							BitmapDrawable draw = (BitmapDrawable) res.getDrawable(R.drawable.tool_app);
							Bitmap bitmap = draw.getBitmap();
							String title = res.getString(R.string.switch_all_apps);
							ToolInfo allApp = new ToolInfo(bitmap, title, OPERATION_ENTER_LAUNCHER, tabList[i], parentId, imageId, textId);
							toolList.add(allApp);
						} else if (TextUtils.equals(tabList[i], "TAB_BOOST")) {// 一键清理
							BitmapDrawable draw = (BitmapDrawable) res.getDrawable(R.drawable.notification_toolbar_clean_large_icon);
							Bitmap bitmap = draw.getBitmap();
							String title = res.getString(R.string.switch_boost);
							ToolInfo clean = new ToolInfo(bitmap, title, OPERATION_CLEAN_ALL, tabList[i], parentId, imageId, textId);
							toolList.add(clean);
						} else if (TextUtils.equals(tabList[i], "TAB_WIFI")) {// wifi
							BitmapDrawable draw = (BitmapDrawable) res.getDrawable(R.drawable.switch_wifi_off);
							Bitmap bitmap = draw.getBitmap();
							String title = res.getString(R.string.switcher_wifi);
							ToolInfo wifi = new ToolInfo(bitmap, title, OPERATION_WIFI, tabList[i], parentId, imageId, textId);
							toolList.add(wifi);
							mWifiImageViewIdList.add(imageId);
						} else if (TextUtils.equals(tabList[i], "TAB_DATA")) {// 数据
							BitmapDrawable draw = (BitmapDrawable) res.getDrawable(R.drawable.switch_network_off);
							Bitmap bitmap = draw.getBitmap();
							String title = res.getString(R.string.switch_apnswitch);
							ToolInfo data = new ToolInfo(bitmap, title, OPERATION_DATA, tabList[i], parentId, imageId, textId);
							toolList.add(data);
							mDataImageViewIdList.add(imageId);
						} else if (TextUtils.equals(tabList[i], "TAB_BATTERY") || TextUtils.equals(tabList[i], "TAB_TORCH")) {// 电量管理
							BitmapDrawable draw = (BitmapDrawable) res.getDrawable(R.drawable.switch_battery);
							Bitmap bitmap = draw.getBitmap();
							String title = res.getString(R.string.switch_battery);
							ToolInfo battery = new ToolInfo(bitmap, title, OPERATION_BATTERY, tabList[i], parentId, imageId, textId);
							toolList.add(battery);
						} else {
							try {
								String realRes = "";
								try {
									ComponentName component = ComponentName.unflattenFromString(tabList[i]);
									Intent curIntent = new Intent();
									curIntent.setComponent(component);
									ResolveInfo reInfo = packageManager.resolveActivity(curIntent, 0);
									AppInfo apk = new AppInfo(reInfo, model.mIconCache);
									Bitmap bitmap = apk.iconBitmap;
									realRes = apk.title.toString();
									ToolInfo data = new ToolInfo(bitmap, realRes, OPERATION_INTENT_CLICK, tabList[i], parentId, imageId, textId);
									toolList.add(data);
								} catch (Exception e) {

								}
							} catch (Exception ex) {
							}
						}
					}
					// The "more" button is bound to slot 5 on every build, whatever tabs are
					// configured.
					Intent moreIntent = new Intent(LAUNCHER_TOOLS_NOTIFY_ACTION).setPackage(getPackageName()).putExtra(EXTRA_TOOLS_NOTIFY_OPERATION, OPERATION_MORE);
					PendingIntent morePendingIntent = PendingIntent.getService(getApplicationContext(), OPERATION_MORE, moreIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					content.setOnClickPendingIntent(R.id.tools_notify_parent5, morePendingIntent);
					// Each slot gets its own PendingIntent with parentId as the request code.
					// Intent equality ignores extras, so with one shared request code
					// FLAG_UPDATE_CURRENT would overwrite every slot's operation with the last
					// one.
					Iterator<ToolInfo> iter = toolList.iterator();
					while (iter.hasNext()) {
						ToolInfo tool = iter.next();
						content.setImageViewBitmap(tool.imageId, tool.bitmap);
						content.setTextViewText(tool.textId, tool.title);
						Intent toolIntent = null;
						PendingIntent pendingIntent = null;
						if (tool.operation != OPERATION_INTENT_CLICK) {
							toolIntent = new Intent(LAUNCHER_TOOLS_NOTIFY_ACTION).setPackage(getPackageName()).putExtra(EXTRA_TOOLS_NOTIFY_OPERATION, tool.operation);
							pendingIntent = PendingIntent.getService(getApplicationContext(), tool.parentId, toolIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							content.setOnClickPendingIntent(tool.parentId, pendingIntent);
						} else {
							// App shortcuts also carry their component string, which
							// OPERATION_INTENT_CLICK unflattens to launch the app.
							toolIntent = new Intent(LAUNCHER_TOOLS_NOTIFY_ACTION).setPackage(getPackageName()).putExtra(EXTRA_TOOLS_NOTIFY_OPERATION, tool.operation).putExtra(
									EXTRA_TOOLS_NOTIFY_COM, tool.tabStr);
							pendingIntent = PendingIntent.getService(getApplicationContext(), tool.parentId, toolIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							content.setOnClickPendingIntent(tool.parentId, pendingIntent);
						}
					}

					mNotifyBuilder.setContent(mRemoteView);
					// The connectivity observer is registered only when a Wi-Fi slot exists. A
					// data-only toolbar reads mobile state once below and then only updates when
					// its own button is pressed.
					if (mWifiImageViewIdList.size() > 0) {// 注册监听
						try {
							registerReceiver(wifiAndDataObserver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
						} catch (Exception e) {

						}

						try {
							registerReceiver(wifiAndDataObserver, new IntentFilter(ACTION_MOBILE_STATE));
						} catch (Exception e) {

						}
					}
					if (mDataImageViewIdList.size() > 0) {// 数据
						mIsConnectMoblie = isConnectMobile();
					}
					// Posts the notification with the current toggle icons; this is the first
					// notify of a fresh toolbar.
					updataNotification();
					notiRunning = true;
					if (mKeephandler == null) {
						mKeephandler = new KeepHandler(this);
					}
					mKeephandler.update(this);
					break;
				// The cached flag is flipped before setWifiEnabled, so the icon shows the
				// requested state at once. The next connectivity broadcast overwrites it with the
				// real state.
				case OPERATION_WIFI:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "WIFI");
					mIsConnectWiFi = !mIsConnectWiFi;
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(mIsConnectWiFi);
					updataNotification();
					break;
				case OPERATION_DATA:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "DATA");
					// Flipped before the reflective setMobileDataEnabled call, so if that call
					// throws, the icon still shows the requested state until the observer reads
					// the real one.
					mIsConnectMoblie = !mIsConnectMoblie;
					ConnectivityManager connectivityManager = (ConnectivityManager) LauncherService.this.getApplicationContext()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					try {
						connectivityManager.getClass().getMethod("setMobileDataEnabled", boolean.class)
								.invoke(connectivityManager, mIsConnectMoblie);
					} catch (Exception e) {
						e.printStackTrace();
					}
					updataNotification();
					break;
				case OPERATION_BATTERY:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "BATTERY");
					try {
						Intent batteryintent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
						batteryintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplicationContext().startActivity(batteryintent);
					} catch (Exception e) {
					}
					LauncherService.closeSatusBar(getApplicationContext());
					updataNotification();
					break;
				case OPERATION_MORE:
					CommonUtils.logEvent(getApplicationContext(), "click_notification_toolbar_type", "MORE");
					LauncherService.closeSatusBar(getApplicationContext());
					NotificationToolbarMoreActivity.start(getApplicationContext());
					break;
				default:
					break;
				}
			} else if (action.equals(ACTION_SIDEBAR)) {
				switch (intentFlags) {
				// switchRunning guards against a second start re-registering the receiver and
				// preference listener. The KeepHandler is updated either way.
				case FLAG_ENGINE_START:
					if (!switchRunning) {
						mConfiguration = SidebarConfig.create(this);
						mManager = new SidebarManager(this);

						// 启动广播
						mReceiver = new RecentsReceiver();
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction(ACTION_SHOW_OVERLAY);
						intentFilter.addAction(ACTION_HIDE_OVERLAY);
						intentFilter.addAction(ACTION_HANDLE_HIDE);
						intentFilter.addAction(ACTION_HANDLE_SHOW);
						intentFilter.addAction(ACTION_TOGGLE_OVERLAY);
						intentFilter.addAction(Intent.ACTION_SHUTDOWN);
						try {
							registerReceiver(mReceiver, intentFilter);
						} catch (Exception e) {

						}

						// Settings are applied to the configuration before the manager, which
						// reads from both. A null key means a full apply, and later changes pass
						// their key through updatePrefs.
						mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
						mConfiguration.apply(this, mPrefs);
						mManager.applyPrefs(mPrefs, null);

						mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
							public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
								updatePrefs(LauncherService.this, prefs, key);
							}
						};
						mPrefs.registerOnSharedPreferenceChangeListener(mPrefsListener);
						mIsRunning = true;
						switchRunning = true;
					}
					if (mKeephandler == null) {
						mKeephandler = new KeepHandler(this);
					}
					mKeephandler.update(this);
					break;
				case FLAG_ENGINE_STOP:
					// Tears down only what a start created: it unregisters the receiver, hides and
					// releases the manager, and removes the preference listener.
					if (switchRunning) {
						if (mReceiver != null) {
							try {
								unregisterReceiver(mReceiver);
							} catch (Exception e) {

							}
						}
						if (mManager != null) {
							mManager.hide();
							mManager.release();
							mPrefs.unregisterOnSharedPreferenceChangeListener(mPrefsListener);
						}
						switchRunning = false;
						mIsRunning = false;

					}
					if (mKeephandler == null) {
						mKeephandler = new KeepHandler(this);
					}
					mKeephandler.update(this);
					break;
				default:
					break;
				}
			} else if (action.equals(ACTION_NOT_BE_KILL)) {
				switch (intentFlags) {
				// Below Android 4.3 the service goes foreground with an empty Notification. From
				// 4.3 until Utilities.ATLEAST_OREO, except on the "LG" brand, it binds
				// AssistService, whose connection does the foreground work. Otherwise only the
				// flag is set.
				case FLAG_NOT_BE_KILL_START:
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						startForeground(PID, new Notification());
					} else if (!Utilities.ATLEAST_OREO && !"LG".equals(Build.BRAND)) {
						if (mConnection == null)
							mConnection = new AssistServiceConnection();
						Intent assistIntent = new Intent(this, AssistService.class);
						bindService(assistIntent, mConnection, Context.BIND_AUTO_CREATE);
					}
					liveRunning = true;
					// Returns START_STICKY directly, skipping the log and the self-stop check
					// below.
					return START_STICKY;
				case FLAG_NOT_BE_KILL_STOP:
					// Removes foreground state and its notification; the self-stop check below
					// then ends the service if nothing else is running.
					stopForeground(true);
					liveRunning = false;
					break;
				default:
					break;
				}
			}
			Log.e(">>>>>>>>>>>>>>>>>>" + action, "laucherservice的个数" + notiRunning + switchRunning + liveRunning);
			// The service ends once the toolbar, sidebar and keep-alive flags are all false.
			if (!notiRunning && !switchRunning && !liveRunning) {
				stopSelf();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Set by the handle show and hide broadcasts in RecentsReceiver.
	 */
	private boolean isShowHandle;

	/**
	 * Does nothing until OPERATION_NOTIFY_SHOW has stored mRemoteView. Data icons follow
	 * mIsConnectMoblie and Wi-Fi icons follow mIsConnectWiFi, and the rebuilt notification is
	 * reposted under NOTIFY_ID, with any failure swallowed.
	 */
	public void updataNotification() {
		if (mRemoteView != null) {
			for (int i = 0; i < mDataImageViewIdList.size(); i++) {
				if (mIsConnectMoblie) {
					mRemoteView.setImageViewResource(mDataImageViewIdList.get(i), R.drawable.switch_network_on);
				} else {
					mRemoteView.setImageViewResource(mDataImageViewIdList.get(i), R.drawable.switch_network_off);
				}
			}
			for (int i = 0; i < mWifiImageViewIdList.size(); i++) {
				if (mIsConnectWiFi) {
					mRemoteView.setImageViewResource(mWifiImageViewIdList.get(i), R.drawable.switch_wifi_on);
				} else {
					mRemoteView.setImageViewResource(mWifiImageViewIdList.get(i), R.drawable.switch_wifi_off);
				}
			}
			try {
				mNotificationManager.notify(NOTIFY_ID, mNotifyBuilder.build());
			} catch (Exception e) {

			}
		}
	}

	private SidebarConfig mConfiguration;
	private SidebarManager mManager;
	private RecentsReceiver mReceiver;
	private SharedPreferences mPrefs;
	private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;

	/**
	 * Called for every preference change while the sidebar runs. The configuration is updated
	 * before the manager so the manager sees current values.
	 */
	public void updatePrefs(Context context, SharedPreferences prefs, String key) {
		mConfiguration.apply(context, prefs);
		mManager.applyPrefs(prefs, key);
	}

	/**
	 * Handles the overlay broadcasts registered at sidebar start; each branch uses mManager and
	 * mConfiguration, which exist only after FLAG_ENGINE_START.
	 */
	public class RecentsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Show and hide return early when the overlay is already in the requested state;
			// toggle picks whichever applies.
			if (ACTION_SHOW_OVERLAY.equals(action)) {
				if (mManager.isVisible()) {
					return;
				}
				mManager.show();
			} else if (ACTION_HIDE_OVERLAY.equals(action)) {
				if (!mManager.isVisible()) {
					return;
				}
				hide();
			} else if (ACTION_HANDLE_SHOW.equals(action)) {
				// The flag is recorded either way, but the handle is drawn only when the
				// configuration enables it. Hiding is unconditional.
				isShowHandle = true;
				if (mConfiguration.showHandle) {
					mManager.getHandle().showHandle();
				}
			} else if (ACTION_HANDLE_HIDE.equals(action)) {
				isShowHandle = false;
				mManager.getHandle().hideHandle();
			} else if (ACTION_TOGGLE_OVERLAY.equals(action)) {
				if (mManager.isVisible()) {
					hide();
				} else {
					mManager.show();
				}
			} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				sendBroadcast(new Intent(ACTION_HIDE_OVERLAY).setPackage("com.model.s10.launcher"));
			}
		}

		private void hide() {
			mManager.hide();
		}
	}

	/**
	 * operation holds an OPERATION_* code. tabStr is the raw tab entry, which OPERATION_INTENT_CLICK
	 * sends back as the component to launch.
	 */
	class ToolInfo {
		private Bitmap bitmap;
		private String title;
		private int operation;
		private String tabStr;
		/**
		 * parentId is the clickable container of the slot and also the PendingIntent request code,
		 * which keeps each slot's intent distinct.
		 */
		int parentId;
		int imageId;
		int textId;

		public ToolInfo(Bitmap bitmap, String title, int operation, String tabStr, int parentId, int imageId, int textId) {
			this.bitmap = bitmap;
			this.title = title;
			this.tabStr = tabStr;
			this.operation = operation;
			this.parentId = parentId;
			this.imageId = imageId;
			this.textId = textId;
		}
	}

	/**
	 * Frees memory through CleanupHelper and reports the change in remaining memory against the
	 * value saved by the previous run.
	 */
	class CleanTask extends AsyncTask<Integer, Integer, Integer> {
		long AvailMemorySize = 0;
		long RemainMemorySize = 0;
		long mOldRemain;
		Context mContext;

		/**
		 * Loads the remaining-memory value saved by the last run, defaulting to 0 on the first
		 * run.
		 */
		protected void onPreExecute() {
			mContext = getApplicationContext();
			SharedPreferences prefs = mContext.getSharedPreferences("cleanup_widget_pref",
					android.content.Context.MODE_PRIVATE);
			String name = "RemainMemorySize";
			mOldRemain = prefs.getLong(name, 0);
			super.onPreExecute();
		}

		protected Integer doInBackground(Integer... params) {
			CleanupHelper.initialize(LauncherService.this.getApplicationContext());

			AvailMemorySize = CleanupHelper.getAvailableMemory();
			// Remaining memory is available minus used, measured before clean() runs, so the
			// comparison is between the pre-clean values of this run and the last.
			RemainMemorySize = (AvailMemorySize - CleanupHelper.getUsedMemory(mContext));
			CommonUtils.logValue(RemainMemorySize);
			CleanupHelper.clean(mContext);
			return 0;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Shifting right by 20 divides by 1,048,576. E.g. old 2,147,483,648 gives 2048 and new
			// 1,610,612,736 gives 1536, so temp is 512 and the "released" message shows 512.
			float oldTemp = (mOldRemain >> 20);
			float newTemp = (RemainMemorySize >> 20);
			int temp = (int) (oldTemp - newTemp);
			// A difference of zero or less shows the "nothing to release" text. Depending on
			// CommonUtils.isSelfFrontProcess, the message goes to a toast or to
			// ClearAdDialogActivity.
			if (temp <= 0) {
				if (!CommonUtils.isSelfFrontProcess(getApplicationContext())) {
					Toast toast = Toast.makeText(mContext, R.string.cleaner_widget_toast_have_nothing_to_release, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					String message = getString(R.string.cleaner_widget_toast_have_nothing_to_release);
					Intent clearAdIntent = new Intent(LauncherService.this.getBaseContext(), ClearAdDialogActivity.class);
					clearAdIntent.putExtra("message", message);
					clearAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LauncherService.this.getApplication().startActivity(clearAdIntent);
				}
			} else {
				if (!CommonUtils.isSelfFrontProcess(getApplicationContext())) {
					Toast toast = Toast.makeText(mContext, mContext.getString(R.string.cleaner_widget_toast_have_release, temp),
							Toast.LENGTH_SHORT);
					toast.show();
				} else {
					String message = getString(R.string.cleaner_widget_toast_have_release, temp);
					Intent clearAdIntent = new Intent(LauncherService.this.getBaseContext(), ClearAdDialogActivity.class);
					clearAdIntent.putExtra("message", message);
					clearAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LauncherService.this.getApplication().startActivity(clearAdIntent);
				}
			}
			// Saves this run's value under the same file name and key that onPreExecute reads, so
			// the next clean compares against it.
			PrefHelper.get(mContext).putLong("cleanup_widget_pref", "RemainMemorySize", RemainMemorySize);

		}
	}

	private KeepHandler mKeephandler;
	private AssistServiceConnection mConnection;

	/**
	 * Binds to AssistService so that, when Utilities.ATLEAST_JB is true, both services go
	 * foreground under the same id and notification and the assist service then stops foreground
	 * with removal.
	 */
	private class AssistServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			Service s = ((AssistService.LocalBinder) service).getService();

			if (Utilities.ATLEAST_JB) {
				Notification notification;
				// The shared notification only carries a content intent that opens Launcher.
				PendingIntent pi = PendingIntent.getActivity(LauncherService.this, 0, new Intent(LauncherService.this, Launcher.class), 0);

				Notification.Builder builder = new Notification.Builder(getApplicationContext());
				builder.setContentIntent(pi);
				notification = builder.build();

				LauncherService.this.startForeground(PID, notification);
				s.startForeground(PID, notification);
				s.stopForeground(true);
			}
			// Unbinds right after the first connection and clears mConnection, so the next
			// keep-alive start creates a fresh connection.
			LauncherService.this.unbindService(LauncherService.this.mConnection);
			LauncherService.this.mConnection = null;
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
