/*
 * Receives the launcher's internal broadcasts and turns each action string into a change in the
 * running Launcher. Actions include building drawer folders, refilling folders after hidden-app
 * changes, and reacting to wallpaper changes. Others add or remove widgets, apply a theme, edit
 * icon titles and bitmaps, open or close the control center, and restart or kill the process. One
 * if/else chain picks a single branch per intent, and any unmatched action is ignored. Every
 * branch works through the Launcher it was built with, so it reads and mutates that activity's
 * views, model caches and settings directly. It is meant to run on the main thread while that
 * activity is alive.
 */
package com.model.s.launcher;

import android.animation.Animator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.launcher.controlcenter.ControlCenterPanel;
import com.launcher.editlib.EditInfoManager;
import com.launcher.theme.store.util.WallpaperUtils;
import com.model.s.draggablegridviewpager.DraggableGridViewPagerTestActivity;
import com.model.s.launcher.compat.UserHandleCompat;
import com.model.s.launcher.dialog.MaterialDialog;
import com.model.s.launcher.hide.HideAppsShowActivity;
import com.model.s.launcher.hideapps.App;
import com.model.s.launcher.locker.UnlockPatternActivity;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s.launcher.util.AppUtil;
import com.model.s.launcher.util.ComponentKey;
import com.model.s.launcher.widget.PendingAddWidgetInfo;
import com.model.s.notificationtoolbar.OverlayService;
import com.model.s10.launcher.R;
import com.umeng.analytics.MobclickAgent;

import lib.base.prefs.PrefsStore;
import lib.tools.common.util.EventTracker;
import lib.tools.common.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import services.ControlCenterService;

class LauncherActionReceiver extends BroadcastReceiver {
    final Launcher mLauncher;
    LauncherActionReceiver(Launcher launcher){
        mLauncher = launcher;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent ends handling at once. The first two actions are compared with
        // TextUtils.equals, and the rest use action.equals.
        if (intent == null) return;
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.model.s10.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")) {
            // The component names become ShortcutInfo items built from the launcher's icon cache,
            // and null entries are skipped.
            ArrayList<ComponentName> cnames = intent.getParcelableArrayListExtra("intent_key_apps");
            String title = intent.getStringExtra("intent_key_title");
            ArrayList<ShortcutInfo> infos = new ArrayList<>();
            for (ComponentName cn : cnames) {
                if (cn == null) continue;
                ShortcutInfo info = new ShortcutInfo(cn, mLauncher.mIconCache);
                infos.add(info);
            }
            // A folder is only created when at least one valid component remains, so an empty or
            // all-null list changes nothing.
            int size = infos.size();
            if (size > 0) {
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.title = title != null ? title : "";
                // The folder row is written before its items, because each item is then stored
                // with folderInfo.id as its container.
                LauncherModel.addItemToDatabase(mLauncher, folderInfo, LauncherSettings.Favorites.CONTAINER_DRAWER_FOLDER, 0L, 0, 0, false);
                // Items per folder row grow with the item count. For example, 3 items give 2
                // columns, 7 items give 3, and 12 items give 4.
                int col = (size >= 5) ? ((size < 10) ? 3 : 4) : 2;
                int row, column;
                // Items fill the grid row by row. With 3 columns, item 5 lands at row 5/3 = 1 and
                // column 5%3 = 2.
                for (int i = 0; i < size; i++) {
                    row = i / col;
                    column = i % col;

                    ShortcutInfo sourceInfo = infos.get(i);
                    LauncherModel.addOrMoveItemInDatabase(mLauncher, sourceInfo, folderInfo.id, 0, row, column);
                    folderInfo.add(sourceInfo);
                }
                // Registering the folder in the shared drawer-folder map lets the drawer find it
                // by id.
                LauncherModel.sAppsFolders.put(folderInfo.id, folderInfo);
                // The extra chooses between rebuilding the whole drawer and a narrower refresh
                // that is given the moved names plus an empty second list.
                boolean isRefreshAll = intent.getBooleanExtra("extra_refresh_allapps_view", false);
                if (isRefreshAll) {
                    mLauncher.mAppsCustomizeContent.refreshAppsView();
                } else {
                    mLauncher.mAppsCustomizeContent.refreshAfterChangeFolderItem(cnames, new ArrayList<ComponentName>());
                }
            }
        } else if (action.equals("com.model.s10.launcher.ACTION_HIDE_APPS_CHANGE")) {
            // Folder ids and folder contents arrive as parallel lists. The content at index i goes
            // into the folder whose id is at index i, looked up in the model's folder map.
            List<Integer> folderId = intent.getIntegerArrayListExtra("extra_hide_apps_change_folder_ids");
            if (folderId == null || folderId.size() == 0) {
                return;
            }

            ArrayList cns = intent.getParcelableArrayListExtra("extra_hide_apps_change_folder_contents");
            for (int i = 0; i < folderId.size(); i++) {
                mLauncher.addAppsToFolder(LauncherModel.sBgFolders.get((long) folderId.get(i).intValue()), (List) cns.get(i), false);
            }
        } else if (action.equals(Intent.ACTION_WALLPAPER_CHANGED)) {
            // The wallpaper colour sample is computed on a pool thread. It only runs when a
            // wallpaper path was saved earlier, so it reads from a file rather than from the
            // system wallpaper.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String picPath = SharedPreferencesUtils.getStringPreference(LauncherApplication.getContext(), "preference_key_wallpaper_path");
                    if (!TextUtils.isEmpty(picPath)) {
                        String colorString = CalcColor.getColorString(LauncherApplication.getContext().getResources().getInteger(R.integer.wallpaper_samplePic), picPath);
                        SettingData.setWallpaperPixelPercent(LauncherApplication.getContext(), colorString);
                    }
                }
            });
            // The blurred wallpaper is rebuilt on another pool thread, while the colour-wallpaper
            // reset and the colour-mode update below run right away on the receiving thread.
            ThreadPool.execute(new RebuildWallpaperBlurRunnable(this));
            SettingData.setDesktopKKColorWallpaper(mLauncher, 0xffffff);
            mLauncher.setDesktopColorWallpaper();
            mLauncher.autoColorModeByWallpaperChange();
            if (null != mLauncher.mBlurWallpaperProvider) {
                mLauncher.mBlurWallpaperProvider.updateAsync();
            }
            // The overlay window is only told about the change on KitKat and later, and only if
            // the service instance and its window manager exist. Any Throwable is swallowed so
            // that overlay trouble cannot break wallpaper handling.
            if (Utilities.ATLEAST_KITKAT) {
                try {
                    if (null != OverlayService.sInstance && null != OverlayService.sInstance.mWindowManager) {
                        OverlayService.sInstance.mWindowManager.onWallpaperChanged();
                    }
                } catch (Throwable th) {
                }
            }
        } else if (action.equals("com.model.s10.launcher.ACTION_GESTURE_COVER_WIDGET_EVENT")) {
            ComponentName componentName = intent.getParcelableExtra("extra_widget_componentname");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mLauncher);
            // Gesture widgets are stored as one preference string of entries shaped like
            // "flattenedComponent:appWidgetId", each ended by ";".
            String preDatas = sharedPreferences.getString("KEY_GESTURE_WIDGET_CN_ID", "");
            String cn = componentName.flattenToString();
            // This substring test is only a quick pre-check. The exact match happens per entry
            // below.
            boolean isContained = preDatas.indexOf(cn) > -1;
            if (isContained) {
                StringBuilder builder = new StringBuilder();
                // Entries for other components are copied back unchanged. For example, removing
                // c/d from "a/b:12;c/d:7;" deletes widget id 7 and rewrites the value as
                // "a/b:12;".
                String[] infos = preDatas.split(";");
                for (int i = 0; i < infos.length; i++) {
                    String[] currInfo = infos[i].split(":");
                    // An entry that does not split into exactly two parts is left out of the
                    // rewritten string, so it is dropped as well.
                    if (currInfo.length != 2) continue;
                    if (!currInfo[0].equals(cn)) {
                        builder.append(infos[i]);
                        builder.append(";");
                    } else {
                        // The matching widget id is released from the gesture widget host and
                        // evicted from the view cache, so its view is not reused.
                        int appWidgetId = Integer.parseInt(currInfo[1]);
                        mLauncher.getGestureWidgetHost().deleteAppWidgetId(appWidgetId);
                        mLauncher.mAlertWidgetViewCache.remove(Integer.valueOf(appWidgetId));
                    }
                }
                // The rebuilt string replaces the old value through PrefsStore.
                PrefsStore.getInstance(mLauncher).putString(PrefsStore.getPrefsName(mLauncher), "KEY_GESTURE_WIDGET_CN_ID", builder.toString());
            }
        } else if (action.equals("com.model.s10.launcher.ACTION_ADD_CUSTOM_WIDGET_EVENT")) {
            ComponentName componentName = intent.getParcelableExtra("extra_widget_componentname");
            if (null != componentName) {
                // The widget cache is keyed by package. When the package has no entry, no match is
                // tried and only the fallback below can run.
                final List<AppWidgetProviderInfo> packageWidgets = LauncherModel.sWidgetCache.get(componentName.getPackageName());
                boolean needCheck = (packageWidgets != null);
                if (needCheck) {
                    // The labelled block lets the loop stop at the first provider whose component
                    // matches the requested one.
                    check:
                    {
                        for (AppWidgetProviderInfo info : packageWidgets) {
                            String cn = componentName.toString();
                            String pn = info.provider.toString();
                            if (TextUtils.equals(cn, pn)) {

                                LauncherAppWidgetProviderInfo pInfo = (LauncherAppWidgetProviderInfo) info;
                                PendingAddWidgetInfo pendingInfo = new PendingAddWidgetInfo(mLauncher, pInfo);
                                long screen = intent.getLongExtra("extra_widget_screen", -1);
                                int[] cell = intent.getIntArrayExtra("extra_widget_cell");
                                int[] span = intent.getIntArrayExtra("extra_widget_span");
                                // The widget is only placed when a screen was given and both cell
                                // and span hold exactly two values, x and y.
                                if (screen != -1 && span.length == 2 && cell.length == 2) {
                                    // The flag and target cell are set on the launcher before the
                                    // add, so the drop path can see that this is a custom widget
                                    // placement.
                                    mLauncher.isAddCustomWidget = true;
                                    mLauncher.addCustomWidgetCell = cell;
                                    mLauncher.addAppWidgetFromDrop(pendingInfo,
                                            LauncherSettings.Favorites.CONTAINER_DESKTOP,
                                            screen, cell, span, null);
                                }
                                break check;
                            }
                        }
                    }
                }

                // When the flag is not set, because nothing matched or the extras were incomplete,
                // the provider's package is opened in Google Play instead.
                if (!mLauncher.isAddCustomWidget) {
                    AppUtil.gotoGooglePlay(mLauncher, componentName.getPackageName());
                }
            }
        } else if (action.equals("com.model.s10.launcher.ACTION_APPLY_THEME")) {
            String themeId = intent.getStringExtra("EXTRA_THEME_PKG");
            String themeName = intent.getStringExtra("EXTRA_THEME_NAME");
            // Only the theme with this id switches the drawer animation to SlideUp.
            if (TextUtils.equals("com.model.s10.launcher.androidL", themeId)) {
                SettingData.setDrawerTransitionAnimation(mLauncher, "SlideUp");
            }
            // Folder background colour: the theme named "Ocean World" gets a fixed colour.
            // Otherwise night mode uses the settings item colour, the S10 build uses opaque white,
            // and other builds use the resource default.
            if (TextUtils.equals(themeName, "Ocean World")) {
                SettingData.setFolderBackgroundColor(mLauncher, 0xff336b81);
            } else {
                if (SettingData.getNightModeEnable(LauncherApplication.getContext())) {
                    int color = context.getResources().getColor(R.color.setting_item_color);
                    SettingData.setFolderBackgroundColor(context, color);
                } else {
                    if (Utilities.IS_S10_LAUNCHER) {
                        SettingData.setFolderBackgroundColor(context, 0xffffffff);
                    } else {
                        int color = mLauncher.getResources().getInteger(R.integer.pref_def_folder_background_color);
                        SettingData.setFolderBackgroundColor(context, color);
                    }
                }
            }
            // The theme package, file name and app name are saved together. A missing file name is
            // stored as an empty string.
            String cncName = intent.getStringExtra("EXTRA_THEME_FILE_NAME");
            SettingData.setThemePackageName(mLauncher, themeId);

            PrefsStore.getInstance(context).putString(PrefsStore.getPrefsName(context), "theme_file_name", cncName != null ? cncName : "");
            SettingData.setThemeAppName(mLauncher, themeName);
            // Both the apply-finished flag and the theme-changed flag are set, so later code can
            // tell that a theme was applied.
            PrefsStore.getInstance(mLauncher).putBoolean(PrefsStore.getPrefsName(mLauncher), "ThemeApplyFinish", true);
            SettingData.setPrefHadChangeTheme(mLauncher, true);
        } else if (action.equals("com.model.s10.launcher.ACTION_UNLOCK_GUEST_MODE")) {
            // If a launch intent exists for the package named by Launcher.URI_SCHEMA, that app is
            // started in a new task. This is skipped when the app is locked.
            PackageManager packageManager = mLauncher.getPackageManager();
            Intent inkePhoneintent = packageManager.getLaunchIntentForPackage(Launcher.URI_SCHEMA);
            if (null != inkePhoneintent) {
                ComponentName comp = inkePhoneintent.getComponent();
                if (!Launcher.isAppLock(mLauncher, comp)) {
                    inkePhoneintent.addCategory(Intent.CATEGORY_LAUNCHER);
                    inkePhoneintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    mLauncher.startActivity(inkePhoneintent);
                }
            }
            // With no hidden-app list set for guest mode, a notice dialog explains that it must be
            // set first. Otherwise the unlock screen opens, and its mode depends on whether the
            // guest-mode preference is already on. Each path logs its own event.
            String hiddenApps = SettingData.getCommonSetHiddenAppsForGuestMode(mLauncher);
            if (hiddenApps == null || hiddenApps.isEmpty()) {
                final MaterialDialog dialog = new MaterialDialog(mLauncher);
                dialog.setTitle(R.string.notice);
                dialog.setMessage(R.string.set_hidden_apps_for_guest_mode_dialog_msg);
                dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                EventTracker.onEvent(mLauncher.getApplicationContext(), "Sidebar", "guestModeClickNotSetPassword");
            } else {
                int unlockMode = PreferenceManager.getDefaultSharedPreferences(mLauncher).getBoolean("pref_common_enable_guest_mode", false) ? 1106 : UnlockPatternActivity.MODE_GUEST_ON;
                UnlockPatternActivity.startUnlockActivity(mLauncher, unlockMode, null, null);
                EventTracker.onEvent(mLauncher.getApplicationContext(), "Sidebar", "guestModeClickHasSetPassword");
            }
        } else if (action.equals("com.model.s10.launcher.ACTION_UPDATE_UNREAD")) {
            // The static phone and SMS icon names are reloaded from settings before the unread
            // badges are recomputed, so the badges match the new choices.
            Launcher.phone_icon_name = SettingData.getNotificationAppsPkg(mLauncher, "pref_more_missed_call_count_string");
            Launcher.phone_icon_name_default = SettingData.getNotificationDockDefaultPhoneCom(mLauncher);
            Launcher.sms_icon_name = SettingData.getNotificationAppsPkg(mLauncher, "pref_more_unread_sms_count_string");
            Launcher.sms_icon_name_default = SettingData.getNotificationDockDefaultMessageCom(mLauncher);
            mLauncher.firstIsUnreadNotification(false);
        } else if (action.equals("com.model.s10.launcher.ACTION_UNREAD_UPDATE_APP")) {
            String cn = intent.getStringExtra("extra_app_componentname");
            mLauncher.updateCurrentUnread(cn);
        } else if (action.equals("com.model.s10.launcher.ACTION_GROUPS_CHANGE")) {
            // Both drawer views must exist. The drawer is refilled from a copy of the model's
            // all-apps list and snapped to page 0, and the static flag asks for every indicator to
            // be reset.
            if (mLauncher.mAppsCustomizeTabHost != null && mLauncher.mAppsCustomizeContent != null) {
                Launcher.isAllResetIndicator = true;
                mLauncher.mAppsCustomizeContent.setApps(new ArrayList<>(mLauncher.mModel.mBgAllAppsList.data));
                mLauncher.mAppsCustomizeContent.snapToPage(0, 0, true);
            }
        } else if (action.equals("com.model.s10.launcher.ACTION_ALL_APPS")) {
            this.mLauncher.showAllApps(true, true);
        }else if (action.equals("_editinfo_action")) {
            // An icon id of -1 means the edit targets a drawer app by component name, not a
            // workspace item.
            int infoId = (int) intent.getLongExtra("icon_id", -1);
            String title = intent.getStringExtra("icon_title");
            Bitmap bitmap = intent.getParcelableExtra("icon_bitmap");
            boolean isApplyInDrawer = intent.getBooleanExtra("isApplyInDrawer", false);
            boolean isReset = intent.getBooleanExtra("isReset", false);
            // The drawer-only edit needs both a bitmap and a component name. Without either,
            // nothing happens.
            if (infoId == -1) {
                if (bitmap != null) {
                    ComponentName componentName = intent.getParcelableExtra("component_name");
                    if (componentName != null) {
                        // The drawer entry is updated and redrawn. The title and a mutable
                        // ARGB_8888 copy of the bitmap are then saved for this component, so the
                        // edit is stored separately from the bitmap that was passed in.
                        this.mLauncher.mAppsCustomizeContent.resetComponentNameAppInfo(componentName, bitmap, title);
                        this.mLauncher.mAppsCustomizeContent.refreshAppsView();
                        EditInfoManager.getInstance(this.mLauncher).saveEditInfo(this.mLauncher, componentName.getPackageName(), componentName.getClassName(), title);
                        EditInfoManager.saveIcon(bitmap.copy(Bitmap.Config.ARGB_8888, true), componentName.getPackageName(), componentName.getClassName());
                    }
                }
            } else if (this.mLauncher.mWorkspace.getViewForId(infoId) != null) {
                // Workspace edits run only when a view with that id is on the workspace. The
                // database row is updated by id with the new title and item and icon types.
                ContentValues values = new ContentValues();
                values.put("title", title);
                ComponentName componentName;
                // A reset reverts the item to an application with icon type 0 and clears the
                // stored edit info for the component. A reset intent needs the component name
                // extra.
                if (isReset) {
                    componentName = intent.getParcelableExtra("component_name");
                    EditInfoManager.getInstance(this.mLauncher).resetEditInfo(componentName.getPackageName(), componentName.getClassName());
                    values.put("itemType", Integer.valueOf(LauncherSettings.BaseLauncherColumns.ITEM_TYPE_APPLICATION));
                    values.put("iconType", Integer.valueOf(0));
                    // After 200 ms, the current bubble view is cleared and the pressed state is
                    // cancelled on the visible page and the hotseat, so no icon stays highlighted
                    // after the edit.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Launcher.currentBubbleView = null;
                            if (mLauncher.mWorkspace != null) {
                                CellLayout currentLayout = (CellLayout) mLauncher.mWorkspace.getChildAt(mLauncher.mWorkspace.getCurrentPage());
                                if (currentLayout != null) {
                                    currentLayout.cancelPressedIcon();
                                }
                            }
                            if (mLauncher.getHotSeats() != null) {
                                mLauncher.getHotSeats().cancelPressedIcon();
                            }
                        }
                    }, 200);
                } else {
                    // A custom edit turns the item into a shortcut with icon type 1 and stores the
                    // flattened bitmap in the row.
                    values.put("icon", ItemInfo.flattenBitmap(bitmap));
                    values.put("itemType", Integer.valueOf(LauncherSettings.BaseLauncherColumns.ITEM_TYPE_SHORTCUT));
                    values.put("iconType", Integer.valueOf(1));
                }
                LauncherModel.updateItemInDatabaseHelper(this.mLauncher, values, infoId);
                // The view is looked up again after the database update. A reset passes a null
                // bitmap, so the view shows its default icon.
                mLauncher.showEditedItem(mLauncher.mWorkspace.getViewForId(infoId), title, isReset ? null : bitmap);
                componentName = intent.getParcelableExtra("component_name");
                // The edit is copied to the drawer only when asked and a component with a package
                // is present. The icon is saved only when the bitmap is usable, meaning non-null
                // and not recycled.
                if (isApplyInDrawer && componentName != null && componentName.getPackageName() != null) {
                    this.mLauncher.mAppsCustomizeContent.resetComponentNameAppInfo(componentName, bitmap, title);
                    this.mLauncher.mAppsCustomizeContent.refreshAppsView();
                    if (!(bitmap == null || bitmap.isRecycled())) {
                        EditInfoManager.getInstance(this.mLauncher).saveEditInfo(this.mLauncher, componentName.getPackageName(), componentName.getClassName(), title);
                        EditInfoManager.saveIcon(bitmap.copy(Bitmap.Config.ARGB_8888, true), componentName.getPackageName(), componentName.getClassName());
                    }
                }
            }
        } else if (TextUtils.equals(action, "com.model.s10.launcher.action_register_notification_listener")) {
            mLauncher.registerBadgeListener();
        } else if(TextUtils.equals(action ,"com.model.s10.launcher.wallpaper_save_w_h_ACTION")){
            WallpaperUtils.clearWallpaperCache();
        } else if (TextUtils.equals(action, mLauncher.getPackageName() + ".ACTION_SEND_TO_DESKTOP")) {
            // The whole intent is passed on, so InstallShortcutReceiver reads its own extras.
            InstallShortcutReceiver.sendToDeskTop(mLauncher,intent);
        } else if (TextUtils.equals(action, mLauncher.getPackageName() + ".ACTION_PISITIONING")) {
            ComponentName componentName = intent.getParcelableExtra("componentName");
            if (null != componentName) {
                String selectedPackageName = componentName.getPackageName();
                // If the chosen app is in the hidden-apps list, the hidden-apps screen opens with
                // request code 1001 and handling stops. Otherwise the launcher locates the app for
                // the current user.
                List<App> datas = SettingData.getHideApps(mLauncher);
                for (App data : datas) {
                    if (TextUtils.equals(selectedPackageName, data.getPackageName())) {
                        HideAppsShowActivity.startActivity(mLauncher, 1001);
                        return;
                    }
                }
            }
            if (componentName != null) {
                boolean isFeature4th = Utilities.IS_OS14_LAUNCHER;
                mLauncher.positioningApp(isFeature4th, new ComponentKey(componentName, UserHandleCompat.myUserHandle()));
            }
        } else if(TextUtils.equals(action , "com.model.s10.launcher.refreshwallpaper1")){
            // Both of these actions recreate the launcher activity so that it reloads.
            mLauncher.recreate();
        } else if(TextUtils.equals(action , "com.model.s10.launcher.refreshwallpaper2")){
            // Analytics are flushed first, then the launcher kills its own process, so nothing
            // after this line runs.
            MobclickAgent.onKillProcess(mLauncher.getApplicationContext());
            Process.killProcess(Process.myPid());
        } else if(TextUtils.equals(action , "com.model.s10.launcher.themerefresh")){
            mLauncher.recreate();
        } else if (TextUtils.equals(action , "com.model.s10.launcher.remove_control_center_panel")){
            if (Utilities.IS_IOS_LAUNCHER) {
                // Closing only happens on the iOS-style build, and only when the panel is attached
                // and open. The workspace blur is removed at once, and the panel's close animation
                // then runs with a listener attached.
                ControlCenterPanel panel = mLauncher.mDragLayer.findViewById(R.id.control_center_panel);
                if (panel != null && panel.isOpened()) {
                    mLauncher.removeBlurWorkspace();
                    Animator closePanel = panel.getCloseAnimator();
                    closePanel.addListener(new RemovePanelAnimatorListener(this, panel));
                    panel.playAnimator(closePanel);
                }
                // When the control center is enabled, a broadcast restricted to the launcher
                // package asks for the control-center button to show again.
                if (SettingData.getControlCenterEnable(LauncherApplication.getContext())) {
                    Intent buttonIntent = new Intent(mLauncher.getPackageName() + ".show_control_center_button");
                    buttonIntent.setPackage("com.model.s10.launcher");
                    mLauncher.sendBroadcast(buttonIntent);
                }
            }
        } else if (TextUtils.equals(action , "com.model.s10.launcher.open_control_center")){
            if (Utilities.IS_IOS_LAUNCHER) {
                // A missing panel is created and given its id. An existing panel is detached
                // first, so it is always added back on top of the drag layer with a fresh blur
                // behind it.
                ControlCenterPanel panel = mLauncher.mDragLayer.findViewById(R.id.control_center_panel);
                if (null == panel) {
                    mLauncher.removeBlurWorkspace();
                    mLauncher.addBlurWorkspace(0);
                    panel = new ControlCenterPanel(context, false);
                    panel.setId(R.id.control_center_panel);
                } else {
                    mLauncher.removeBlurWorkspace();
                    mLauncher.mDragLayer.removeView(panel);
                    mLauncher.addBlurWorkspace(0);
                }
                // The alpha starts at 0 so the panel is not visible before its show animation
                // runs.
                panel.setAlpha(0);
                mLauncher.mDragLayer.addView(panel);
                panel.showWithAnimation();
                // The button-hide broadcast mirrors the show broadcast sent when the panel is
                // removed.
                if (SettingData.getControlCenterEnable(LauncherApplication.getContext())) {
                    Intent buttonIntent = new Intent(mLauncher.getPackageName() + ".hide_control_center_button");
                    buttonIntent.setPackage("com.model.s10.launcher");
                    mLauncher.sendBroadcast(buttonIntent);
                }
                MobclickAgent.onEvent(mLauncher, "202006_enter_control_panel");
            }
        } else if (TextUtils.equals(action , "com.model.s10.launcher.open_control_center_service")){
            if (Utilities.IS_IOS_LAUNCHER) {
                boolean isCcEnable = SettingData.getControlCenterEnable(LauncherApplication.getContext());
                // The saved service intent also acts as a guard: once it is set, later broadcasts
                // do not start the service again.
                if (isCcEnable && null == mLauncher.controlCenterService) {
                    mLauncher.controlCenterService = new Intent(mLauncher, ControlCenterService.class);
                    // From Android O onward the service is bound with auto-create. If binding
                    // throws, it is started as a foreground service instead. Older versions simply
                    // start it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            mLauncher.bindService(mLauncher.controlCenterService, new ControlCenterServiceConnection(this), Context.BIND_AUTO_CREATE);
                        } catch (Exception e) {
                            mLauncher.startForegroundService(mLauncher.controlCenterService);
                        }
                    } else {
                        mLauncher.startService(mLauncher.controlCenterService);
                    }
                }
            }
        } else if (TextUtils.equals(action , "com.model.s10.launcher.open_control_center_setting")){
            LauncherSetting.startLauncherSetting(mLauncher, "pref_control_center", Boolean.TRUE);
        } else if (TextUtils.equals(action , "com.model.s10.launcher.show_request_dialog_ios")){
            mLauncher.whenOnclickSetting();
        } else if (TextUtils.equals(action , "com.model.s10.launcher.show_set_default_dialog_ios")){
            mLauncher.showDefaultLauncherDialog(mLauncher);
        } else if (TextUtils.equals(action , "com.model.s10.launcher.customSort")){
            // The sort screen is started for a result, and the drawer is refreshed right after the
            // request is sent.
            Intent sortIntent = new Intent(LauncherApplication.getContext(), DraggableGridViewPagerTestActivity.class);
            mLauncher.startActivityForResult(sortIntent, Launcher.REQUEST_CUSTOM_SORT);
            mLauncher.mAppsCustomizeContent.refreshAppsViewAfterChangeSort();
        } else if (TextUtils.equals(action , "com.model.s10.launcher.control_center_change_dark_mode")){
            // The night-mode setting is written back with the value just read, and then the
            // process is killed, so the launcher restarts with that setting.
            if (SettingData.getNightModeEnable(context)) {
                SettingData.setNightModeEnable(context, true);
            } else {
                SettingData.setNightModeEnable(context, false);
            }
            MobclickAgent.onKillProcess(mLauncher.getApplicationContext());
            Process.killProcess(Process.myPid());
        } else if (TextUtils.equals(action , "action_update_color_wallpaper")){
            // The colour defaults to -1, which is opaque white. The saved colour's alpha is kept
            // in tempAlpha (255 for the default), and the sliding menu's background is painted
            // with the colour.
            int color = intent.getIntExtra("action_update_color_wallpaper_intent_key", -1);
            RelativeLayout slidingMenu = mLauncher.getSlidingMenu();
            SettingData.setDesktopKKColorWallpaper(mLauncher, color);
            mLauncher.tempAlpha = Color.alpha(color);
            slidingMenu.setBackgroundColor(color);
        }
    }
}
