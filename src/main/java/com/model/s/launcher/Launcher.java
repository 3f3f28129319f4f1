package com.model.s.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.launcher.theme.store.util.WallpaperUtils;
import com.model.s.launcher.blur.BlurWallpaperProvider;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s.launcher.dialog.ChooseAppsLayout;
import com.model.s.launcher.dialog.MaterialDialog;
import com.model.s.launcher.guide.HomePageGestureGuide;
import com.model.s.launcher.locker.UnlockPatternActivity;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s.launcher.util.ComponentKey;
import com.model.s.launcher.widget.PendingAddWidgetInfo;
import com.model.s.slidingmenu.lib.SidebarLayoutCustom;
import com.model.s.widget.WidgetBase;
import com.model.s10.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

/**
 * The home screen: the drag layer holds the desktop pages with the dock, the drawer, the open
 * folder or chooser, and the sliding menu with the sidebar.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {
    static final int REQUEST_PICK_SHORTCUT = 1;
    static final int REQUEST_CREATE_SHORTCUT = 2;
    static final int REQUEST_PICK_APPWIDGET = 3;
    static final int REQUEST_BIND_APPWIDGET = 4;
    static final int REQUEST_CUSTOM_SORT = 301;
    public static final int REQUEST_CALENDAR_PERMISSION = 3002;
    static final String EXTRA_IS_START_ALL_APPS = "EXTRA_IS_START_ALL_APPS";
    static final String PREF_GESTURE_GUIDE_SHOWN = "pref_home_gesture_guide_shown";
    /** Default-prefs key of an app's unread count, followed by its flattened component. */
    public static final String UNREAD_PREFIX = "unread_count_";
    private static final String[] ACTIONS = {"ACTION_DRAWER_ADD_FOLDER_EVENT", "ACTION_HIDE_APPS_CHANGE",
            "ACTION_GESTURE_COVER_WIDGET_EVENT", "ACTION_ADD_CUSTOM_WIDGET_EVENT", "ACTION_APPLY_THEME",
            "ACTION_UNLOCK_GUEST_MODE", "ACTION_UPDATE_UNREAD", "ACTION_UNREAD_UPDATE_APP", "ACTION_GROUPS_CHANGE",
            "ACTION_ALL_APPS", "action_register_notification_listener", "wallpaper_save_w_h_ACTION",
            "refreshwallpaper1", "refreshwallpaper2", "themerefresh", "remove_control_center_panel",
            "open_control_center", "open_control_center_service", "open_control_center_setting",
            "show_request_dialog_ios", "show_set_default_dialog_ios", "customSort", "control_center_change_dark_mode"};

    /** Package started when guest mode is unlocked: the home screen itself. */
    public static String URI_SCHEMA = "com.model.s10.launcher";
    public static BubbleTextView currentBubbleView;
    public static boolean isAllResetIndicator;
    public static String phone_icon_name;
    public static String phone_icon_name_default;
    public static String sms_icon_name;
    public static String sms_icon_name_default;

    public LauncherModel mModel;
    public IconCache mIconCache;
    public FrameLayout mDragLayer;
    public FrameLayout mLauncherView;
    public Workspace mWorkspace;
    Hotseat mHotseat;
    public LinearLayout mAppsCustomizeTabHost;
    public AppsCustomizePagedView mAppsCustomizeContent;
    RelativeLayout mSlidingMenu;
    SidebarLayoutCustom mSidebar;
    View mOpenFolder;
    ImageView mBlurView;
    AlertDialog mPickerDialog;
    public BlurWallpaperProvider mBlurWallpaperProvider;
    public final HashMap<Integer, View> mAlertWidgetViewCache = new HashMap<>();
    public Intent controlCenterService;
    public int tempAlpha;
    public boolean isAddCustomWidget;
    public int[] addCustomWidgetCell;
    public WidgetBase mPermissionReqBaseView;
    AppWidgetManager mAppWidgetManager;
    AppWidgetHost mAppWidgetHost;
    LauncherAppWidgetInfo mPendingWidget;
    int mLabelColor = Color.WHITE;
    private LauncherActionReceiver mReceiver;
    private SharedPreferences.OnSharedPreferenceChangeListener mBadgeListener;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherAppState app = LauncherAppState.getInstance();
        mModel = app.getModel();
        mIconCache = app.getIconCache();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mLauncherView = findViewById(R.id.launcher_view);
        mWorkspace = findViewById(R.id.workspace);
        mHotseat = findViewById(R.id.hotseat);
        mAppsCustomizeTabHost = findViewById(R.id.apps_customize_pane);
        mAppsCustomizeContent = findViewById(R.id.apps_customize_content);
        mSlidingMenu = findViewById(R.id.sliding_menu);
        mSidebar = new SidebarLayoutCustom(this);
        mSlidingMenu.addView(mSidebar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWorkspace.setOnLongClickListener(this);
        findViewById(R.id.apps_classify_button).setOnClickListener(this);
        mBlurWallpaperProvider = new BlurWallpaperProvider(this);
        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mAppWidgetHost = new AppWidgetHost(this, 1024);
        mAppWidgetHost.startListening();

        mReceiver = new LauncherActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction("com.model.s10.launcher." + action);
        }
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        filter.addAction("_editinfo_action");
        filter.addAction("action_update_color_wallpaper");
        filter.addAction(getPackageName() + ".ACTION_SEND_TO_DESKTOP");
        filter.addAction(getPackageName() + ".ACTION_PISITIONING");
        registerReceiver(mReceiver, filter);

        mHandler.post(new TagOldUserRunnable(this));
        loadAndBind();
        setDesktopColorWallpaper();
        autoColorModeByWallpaperChange();
        registerBadgeListener();
        showGestureGuideOnce();
        startLauncherService();
        if (getIntent().getBooleanExtra(EXTRA_IS_START_ALL_APPS, false)) {
            showAllApps(false, true);
        }
    }

    /** Loads the apps, the desktop and dock items and the widgets from the model and shows them. */
    void loadAndBind() {
        mModel.loadAllApps(this);
        mModel.loadWidgetProviders(this);
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        for (ItemInfo item : mModel.loadWorkspace(this)) {
            if (item instanceof ShortcutInfo) {
                shortcuts.add((ShortcutInfo) item);
            } else if (item instanceof FolderInfo) {
                addToCell(createItemView(item, null), item);
            } else if (item instanceof LauncherAppWidgetInfo) {
                mHandler.post(new BindAppWidgetRunnable(this, (LauncherAppWidgetInfo) item));
            }
        }
        Collections.sort(shortcuts, new ShortcutIdComparator(this));
        for (ShortcutInfo shortcut : shortcuts) {
            bindShortcut(shortcut);
        }
        mWorkspace.getPage(0);
        mAppsCustomizeContent.setApps(new ArrayList<>(mModel.mBgAllAppsList.data));
    }

    private void startLauncherService() {
        if (SettingData.getNotificationToolbarEnable(this)) {
            startService(new Intent(this, LauncherService.class)
                    .setAction("com.model.s10.launcher.ACTION_NOTIFICATION_TOOLBAR")
                    .putExtra("extra_tools_notify_operation", 100));
        }
        if (SettingData.getSidebarEnable(this)) {
            startService(new Intent(this, LauncherService.class)
                    .setAction("com.model.s10.launcher.LauncherService.ACTION_SIDEBAR").setFlags(300));
        }
    }

    private void showGestureGuideOnce() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean(PREF_GESTURE_GUIDE_SHOWN, false)) return;
        prefs.edit().putBoolean(PREF_GESTURE_GUIDE_SHOWN, true).apply();
        HomePageGestureGuide guide = new HomePageGestureGuide(this);
        guide.setOnCloseListener(new GestureGuideCloseListener(this, guide, null));
        mLauncherView.addView(guide);
    }

    /** An icon view for a shortcut, drawer app or folder; reuses the given view when not null. */
    BubbleTextView createItemView(Object item, BubbleTextView view) {
        if (view == null) view = new BubbleTextView(this);
        if (item instanceof ShortcutInfo) {
            view.applyFromShortcutInfo((ShortcutInfo) item, mIconCache);
        } else if (item instanceof AppInfo) {
            view.apply(new FastBitmapDrawable(((AppInfo) item).iconBitmap), ((AppInfo) item).title, item);
        } else {
            view.apply(getResources().getDrawable(R.drawable.launcher_folder_icon), ((ItemInfo) item).title, item);
        }
        view.setUnread(item instanceof ShortcutInfo ? unreadCount((ShortcutInfo) item) : 0);
        view.setOnClickListener(this);
        return view;
    }

    void addToCell(View view, ItemInfo item) {
        CellLayout layout = item.container == LauncherSettings.Favorites.CONTAINER_HOTSEAT
                ? mHotseat : mWorkspace.getPage(item.screenId);
        if (view instanceof TextView) ((TextView) view).setTextColor(mLabelColor);
        layout.addView(view, new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
    }

    /** Adds the shortcut's icon at its page and cell (or dock place). */
    public void bindShortcut(ShortcutInfo info) {
        addToCell(createItemView(info, null), info);
    }

    /** Shows an edited icon's title and picture at once; without a picture, the app's own (a reset). */
    public void showEditedItem(View view, String title, Bitmap icon) {
        ShortcutInfo info = (ShortcutInfo) view.getTag();
        info.title = title != null ? title : mIconCache.getTitle(info.getTargetComponent());
        info.setIcon(icon);
        info.itemType = icon == null ? LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION
                : LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT;
        createItemView(info, (BubbleTextView) view);
    }

    public void bindAppWidget(LauncherAppWidgetInfo item) {
        AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(item.appWidgetId);
        AppWidgetHostView view = mAppWidgetHost.createView(this, item.appWidgetId, info);
        view.setTag(item);
        addToCell(view, item);
    }

    public AppWidgetHost getGestureWidgetHost() {
        return mAppWidgetHost;
    }

    /** Binds a new widget of the provider at the cell, asking the user for leave when needed. */
    public void addAppWidgetFromDrop(PendingAddWidgetInfo info, long container, long screenId, int[] cell,
            int[] span, AppWidgetHostView boundWidget) {
        int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, info.componentName);
        item.container = container;
        item.screenId = screenId;
        item.cellX = cell[0];
        item.cellY = cell[1];
        item.spanX = span[0];
        item.spanY = span[1];
        if (mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.componentName)) {
            completeAddAppWidget(item);
        } else {
            mPendingWidget = item;
            startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.componentName), REQUEST_BIND_APPWIDGET);
        }
        // The caller reads the flag right after this call; it is reset once that broadcast is done.
        mHandler.post(new Runnable() {
            public void run() {
                isAddCustomWidget = false;
            }
        });
    }

    void completeAddAppWidget(LauncherAppWidgetInfo item) {
        LauncherModel.addItemToDatabase(this, item, item.container, item.screenId, item.cellX, item.cellY, false);
        bindAppWidget(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.apps_classify_button) {
            showClassifyDialog();
        } else if (v.getId() == R.id.launcher_folder) {
            closeFolder();
        } else if (v.getTag() instanceof FolderInfo) {
            openFolder((FolderInfo) v.getTag());
        } else if (v.getTag() instanceof AppInfo) {
            startApp(((AppInfo) v.getTag()).intent);
        } else if (v.getTag() instanceof ShortcutInfo && !startApp(((ShortcutInfo) v.getTag()).intent)) {
            showChooseApps(v);
        }
    }

    public void startAppShortcut(ShortcutInfo info) {
        startApp(info.intent);
    }

    /** Starts the intent's app; false when nothing can start it. */
    boolean startApp(Intent intent) {
        if (getPackageManager().resolveActivity(intent, 0) == null) return false;
        startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (intent.getComponent() != null) {
            DrawerSortByFavoriteManager.getInstance(this).addRecent(intent.getComponent());
        }
        return true;
    }

    /** The app of the tapped shortcut cannot start: the user picks the app that replaces it. */
    void showChooseApps(View anchor) {
        ArrayList<AppInfo> apps = new ArrayList<>(mModel.mBgAllAppsList.data);
        ChooseAppsLayout chooser = new ChooseAppsLayout(this, apps, true);
        chooser.setOnItemClickListener(new ChooseAppItemClickListener(this, apps, chooser, anchor));
        mDragLayer.addView(chooser);
    }

    void openFolder(FolderInfo info) {
        closeFolder();
        View folder = getLayoutInflater().inflate(R.layout.launcher_folder, mDragLayer, false);
        ((TextView) folder.findViewById(R.id.folder_title)).setText(info.title);
        ((GridView) folder.findViewById(R.id.folder_content)).setAdapter(
                new AppsCustomizePagedView.Items(this, info.contents));
        folder.setOnClickListener(this);
        mOpenFolder = folder;
        mDragLayer.addView(folder);
    }

    public void closeFolder() {
        if (mOpenFolder != null) {
            mDragLayer.removeView(mOpenFolder);
            mOpenFolder = null;
        }
    }

    public void showAllApps(boolean animated, boolean resetPage) {
        closeFolder();
        showSlidingMenu(false);
        mAppsCustomizeTabHost.setVisibility(View.VISIBLE);
        if (animated) {
            mAppsCustomizeTabHost.setAlpha(0f);
            mAppsCustomizeTabHost.animate().alpha(1f);
        }
        if (resetPage) mAppsCustomizeContent.snapToPage(0, 0, true);
    }

    void showWorkspace() {
        closeFolder();
        showSlidingMenu(false);
        mAppsCustomizeTabHost.setVisibility(View.GONE);
    }

    void showSlidingMenu(boolean show) {
        mSlidingMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public RelativeLayout getSlidingMenu() {
        return mSlidingMenu;
    }

    public Hotseat getHotSeats() {
        return mHotseat;
    }

    /** Shows the drawer at the app's icon. */
    public void positioningApp(boolean isFeature4th, ComponentKey key) {
        showAllApps(false, false);
        mAppsCustomizeContent.scrollToApp(key.componentName);
    }

    @Override
    public void onBackPressed() {
        View top = mDragLayer.getChildAt(mDragLayer.getChildCount() - 1);
        if (top instanceof ChooseAppsLayout) {
            mDragLayer.removeView(top);
        } else {
            showWorkspace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[]{getString(R.string.launcher_pick_shortcut), getString(R.string.launcher_pick_widget)}));
        list.setOnItemClickListener(new PickerItemClickListener(this));
        mPickerDialog = new AlertDialog.Builder(this).setView(list)
                .setNegativeButton(android.R.string.cancel, new PickerCancelClickListener(this)).show();
        return true;
    }

    public void pickActionInLowSdk() {
        mPickerDialog.dismiss();
        Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        pick.putExtra(Intent.EXTRA_TITLE, getString(R.string.launcher_pick_shortcut));
        startActivityForResult(pick, REQUEST_PICK_SHORTCUT);
    }

    public void pickWidgetInLowSdk() {
        mPickerDialog.dismiss();
        Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetHost.allocateAppWidgetId());
        startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
    }

    void showClassifyDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.launcher_classify_title);
        dialog.setMessage(R.string.launcher_classify_message);
        dialog.setNegativeButton(android.R.string.cancel, new DismissDialogClickListener(this, dialog));
        dialog.setPositiveButton(android.R.string.ok, new ClassifyConfirmClickListener(this, dialog));
        dialog.show();
    }

    /** Makes one drawer folder per app category (ApplicationInfo.category) not made before. */
    public void addClassifyFolder() {
        if (!Utilities.ATLEAST_OREO) return;
        HashSet<String> made = new HashSet<>();
        for (FolderInfo folder : LauncherModel.sAppsFolders.values()) {
            made.add(String.valueOf(folder.title));
        }
        TreeMap<Integer, ArrayList<AppInfo>> byCategory = new TreeMap<>();
        for (AppInfo app : mModel.mBgAllAppsList.data) {
            int category;
            try {
                category = getPackageManager().getApplicationInfo(app.componentName.getPackageName(), 0).category;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if (category == ApplicationInfo.CATEGORY_UNDEFINED) continue;
            if (!byCategory.containsKey(category)) byCategory.put(category, new ArrayList<AppInfo>());
            byCategory.get(category).add(app);
        }
        for (Integer category : byCategory.keySet()) {
            CharSequence title = ApplicationInfo.getCategoryTitle(this, category);
            if (title == null || made.contains(title.toString())) continue;
            FolderInfo folder = new FolderInfo();
            folder.title = title;
            LauncherModel.addItemToDatabase(this, folder, LauncherSettings.Favorites.CONTAINER_DRAWER_FOLDER, 0, 0, 0, false);
            addAppsToFolder(folder, byCategory.get(category), false);
            LauncherModel.sAppsFolders.put(folder.id, folder);
        }
        mAppsCustomizeContent.refreshAppsView();
    }

    /** Adds the apps (ComponentNames or AppInfos) to the folder, saved after its last item. */
    public void addAppsToFolder(FolderInfo folder, List apps, boolean animate) {
        if (folder == null) return;
        for (Object app : apps) {
            ShortcutInfo info = app instanceof AppInfo ? new ShortcutInfo((AppInfo) app)
                    : new ShortcutInfo((ComponentName) app, mIconCache);
            int i = folder.contents.size();
            LauncherModel.addItemToDatabase(this, info, folder.id, 0, i % 4, i / 4, false);
            folder.add(info);
        }
    }

    // ---- Unread badges: counts are kept in the default prefs as UNREAD_PREFIX + component.

    /** The component whose count the shortcut shows: the dock's default phone/SMS icons show the chosen apps'. */
    String badgeSource(ShortcutInfo info) {
        ComponentName cn = info.getTargetComponent();
        String name = cn == null ? null : cn.flattenToString();
        if (name != null && name.equals(phone_icon_name_default) && phone_icon_name != null) return phone_icon_name;
        if (name != null && name.equals(sms_icon_name_default) && sms_icon_name != null) return sms_icon_name;
        return name;
    }

    int unreadCount(ShortcutInfo info) {
        String source = badgeSource(info);
        return source == null ? 0 : PreferenceManager.getDefaultSharedPreferences(this).getInt(UNREAD_PREFIX + source, 0);
    }

    /** Updates the badges of the desktop and dock icons that show the component's count (null: all). */
    public void updateCurrentUnread(String component) {
        for (View v : desktopViews()) {
            if (v instanceof BubbleTextView && v.getTag() instanceof ShortcutInfo
                    && (component == null || component.equals(badgeSource((ShortcutInfo) v.getTag())))) {
                ((BubbleTextView) v).setUnread(unreadCount((ShortcutInfo) v.getTag()));
            }
        }
    }

    /** The views on the desktop pages and the dock. */
    ArrayList<View> desktopViews() {
        ArrayList<View> views = new ArrayList<>();
        for (int p = 0; p <= mWorkspace.getChildCount(); p++) {
            ViewGroup layout = p < mWorkspace.getChildCount() ? (ViewGroup) mWorkspace.getChildAt(p) : mHotseat;
            for (int i = 0; i < layout.getChildCount(); i++) views.add(layout.getChildAt(i));
        }
        return views;
    }

    public void firstIsUnreadNotification(boolean first) {
        updateCurrentUnread(null);
    }

    public void registerBadgeListener() {
        if (mBadgeListener != null) return;
        mBadgeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key != null && key.startsWith(UNREAD_PREFIX)) updateCurrentUnread(key.substring(UNREAD_PREFIX.length()));
            }
        };
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mBadgeListener);
    }

    /** An app hidden for guest mode is locked while guest mode is on. */
    public static boolean isAppLock(Context context, ComponentName componentName) {
        String locked = SettingData.getCommonSetHiddenAppsForGuestMode(context);
        return componentName != null && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(UnlockPatternActivity.PREF_GUEST_MODE, false)
                && Arrays.asList(locked.split(";")).contains(componentName.flattenToString());
    }

    // ---- Wallpaper colour and blur.

    public void setDesktopColorWallpaper() {
        int color = SettingData.getDesktopKKColorWallpaper(this);
        tempAlpha = Color.alpha(color);
        mDragLayer.setBackgroundColor(tempAlpha == 0 ? Color.TRANSPARENT : color);
    }

    /** Dark labels on a light desktop colour or wallpaper, white ones otherwise. */
    public void autoColorModeByWallpaperChange() {
        int color = SettingData.getDesktopKKColorWallpaper(this);
        if (Color.alpha(color) == 0) {
            Bitmap blur = WallpaperUtils.getWallpaperBlur(this);
            color = blur == null ? Color.BLACK : blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 2);
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        mLabelColor = luminance > 0.6 ? Color.DKGRAY : Color.WHITE;
        for (View v : desktopViews()) {
            if (v instanceof TextView) ((TextView) v).setTextColor(mLabelColor);
        }
    }

    /** Lays the blurred wallpaper over the home screen (under what is added after it). */
    public void addBlurWorkspace(int type) {
        Bitmap blur = WallpaperUtils.getWallpaperBlur(this);
        if (blur == null) return;
        mBlurView = new ImageView(this);
        mBlurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBlurView.setImageBitmap(blur);
        mDragLayer.addView(mBlurView);
    }

    public void removeBlurWorkspace() {
        if (mBlurView != null) {
            mDragLayer.removeView(mBlurView);
            mBlurView = null;
        }
    }

    // ---- Default home app.

    /** Opens the platform's choice of the home app. */
    public void whenOnclickSetting() {
        startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
    }

    public void showDefaultLauncherDialog(final Launcher launcher) {
        final MaterialDialog dialog = new MaterialDialog(launcher);
        dialog.setTitle(R.string.launcher_set_default_title);
        dialog.setMessage(R.string.launcher_set_default_message);
        dialog.setNegativeButton(android.R.string.cancel, new DismissDialogClickListener(launcher, dialog));
        dialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                launcher.whenOnclickSetting();
            }
        });
        dialog.show();
    }

    // ---- Lifecycle and results.

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_IS_START_ALL_APPS, false)) {
            showAllApps(false, true);
        } else {
            showWorkspace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSidebar.reloadIfPending();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(mBadgeListener);
        mAppWidgetHost.stopListening();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CUSTOM_SORT) {
            mAppsCustomizeContent.refreshAppsViewAfterChangeSort();
        } else if (requestCode == REQUEST_BIND_APPWIDGET && mPendingWidget != null) {
            if (resultCode == RESULT_OK) {
                completeAddAppWidget(mPendingWidget);
            } else {
                mAppWidgetHost.deleteAppWidgetId(mPendingWidget.appWidgetId);
            }
            mPendingWidget = null;
        } else if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_PICK_SHORTCUT) {
                startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
            } else if (requestCode == REQUEST_CREATE_SHORTCUT) {
                InstallShortcutReceiver.sendToDeskTop(this, data);
            } else if (requestCode == REQUEST_PICK_APPWIDGET) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
                if (info == null) return;
                LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(appWidgetId, info.provider);
                item.spanX = item.spanY = 2;
                int[] cell = mWorkspace.findFreeCell(2, 2);
                item.container = LauncherSettings.Favorites.CONTAINER_DESKTOP;
                item.screenId = cell[0];
                item.cellX = cell[1];
                item.cellY = cell[2];
                completeAddAppWidget(item);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CALENDAR_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mPermissionReqBaseView != null) {
            mPermissionReqBaseView.refreshEvents();
        }
    }
}
