package com.model.s.launcher.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;
import android.app.*;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import com.model.s.draggablegridviewpager.*;
import com.model.s.launcher.*;
import com.model.s.launcher.hide.*;
import com.model.s.launcher.setting.data.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.util.*;
import android.appwidget.*;
import android.graphics.*;
import com.launcher.editlib.*;
import com.model.s.launcher.notification.*;
import android.service.notification.*;

@RunWith(RobolectricTestRunner.class)
public class DrawerIconActionsTest extends ReceiverTestBase {
    @Test
    public void addFolderSavesDrawerFolderAndIgnoresNullApps() {
        ComponentName a = install("a"), b = install("b");
        int before = LauncherModel.sAppsFolders.size();
        send(act("ACTION_DRAWER_ADD_FOLDER_EVENT").putParcelableArrayListExtra("intent_key_apps",
                new ArrayList<>(asList((ComponentName) null))));
        assertEquals(before, LauncherModel.sAppsFolders.size());

        send(act("ACTION_DRAWER_ADD_FOLDER_EVENT").putExtra("intent_key_title", "Tools")
                .putExtra("extra_refresh_allapps_view", true)
                .putParcelableArrayListExtra("intent_key_apps", new ArrayList<>(asList(a, b))));
        launcher.mModel.loadWorkspace(app);
        FolderInfo saved = null;
        for (FolderInfo f : LauncherModel.sAppsFolders.values()) if ("Tools".contentEquals(f.title)) saved = f;
        assertEquals(2, saved.contents.size());
        assertTrue(launcher.mAppsCustomizeContent.getAdapter().getItem(0) instanceof FolderInfo);
    }

    @Test
    public void hideAppsChangeMovesAppsIntoFolders() {
        ComponentName a = install("h");
        FolderInfo folder = new FolderInfo();
        LauncherModel.addItemToDatabase(app, folder, -100, 0, 0, 0, false);
        ArrayList contents = new ArrayList(asList(new ArrayList<>(asList(a)))); // one list per folder
        send(act("ACTION_HIDE_APPS_CHANGE")
                .putIntegerArrayListExtra("extra_hide_apps_change_folder_ids", new ArrayList<>(asList((int) folder.id)))
                .putParcelableArrayListExtra("extra_hide_apps_change_folder_contents", contents));
        assertEquals(a, LauncherModel.sBgFolders.get(folder.id).contents.get(0).getTargetComponent());
    }

    @Test
    public void groupsChangeReloadsDrawerAtItsFirstPageAndAllAppsShowsIt() {
        for (int i = 0; i < 44; i++) install("app" + i);
        ComponentName n = install("new");
        launcher.mModel.loadAllApps(app);
        send(act("ACTION_GROUPS_CHANGE"));
        send(act("ACTION_ALL_APPS"));
        idleFor(100);
        GridView drawer = launcher.mAppsCustomizeContent;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) { // the user scrolls the drawer down
            drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, 400 - 35 * i, 0));
        }
        idleFor(100);
        assertTrue(drawer.getFirstVisiblePosition() > 0);
        Launcher.isAllResetIndicator = false;
        send(act("ACTION_GROUPS_CHANGE"));
        idleFor(100);
        assertTrue(Launcher.isAllResetIndicator && drawerShows(n));
        assertEquals(0, drawer.getFirstVisiblePosition());

        launcher.onBackPressed();
        send(act("ACTION_ALL_APPS"));
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
    }

    @Test
    public void customSortOpensSortScreenWhichSavesTheOrder() {
        install("s1");
        install("s2");
        SettingData.setDrawerCustomSort(app, "test.s1/test.s1.Main;test.s2/test.s2.Main");
        send(act("customSort"));
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(301, started.requestCode);
        DraggableGridViewPagerTestActivity sort =
                Robolectric.buildActivity(DraggableGridViewPagerTestActivity.class, started.intent).setup().get();
        sort.moveApp(1, 0);
        clickText(sort.getWindow().getDecorView(), "Done");
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());
        assertTrue(SettingData.getDrawerCustomSort(app).startsWith("test.s2/test.s2.Main;test.s1/test.s1.Main"));
    }

    @Test
    public void settingsHideAppsAndPositioningShowsAppOrHiddenAppsScreen() {
        ComponentName shown = install("p"), hidden = install("q"), other = install("r");
        launcher.mModel.loadAllApps(app);
        launcher.onBackPressed();
        send(own("ACTION_PISITIONING").putExtra("componentName", shown));
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());

        chooseInSettings("Hidden apps", "q", "r");
        assertTrue(drawerShows(shown) && !drawerShows(hidden) && !drawerShows(other));
        send(own("ACTION_PISITIONING").putExtra("componentName", hidden));
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(HideAppsShowActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void gestureCoverWidgetRemovesItsId() {
        prefs().edit()
                .putString("KEY_GESTURE_WIDGET_CN_ID", "a/a.W:5;b/b.X:7;").commit();
        launcher.mAlertWidgetViewCache.put(5, new View(launcher));
        send(act("ACTION_GESTURE_COVER_WIDGET_EVENT").putExtra("extra_widget_componentname", new ComponentName("a", "a.W")));
        assertEquals("b/b.X:7;", prefs().getString("KEY_GESTURE_WIDGET_CN_ID", null));
        assertFalse(launcher.mAlertWidgetViewCache.containsKey(5));
    }

    @Test
    public void customWidgetIsPlacedOrStoreOpened() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("w.pkg", "w.pkg.Clock");
        LauncherModel.sWidgetCache.put("w.pkg", new ArrayList<>(asList(LauncherAppWidgetProviderInfo.fromProviderInfo(info))));
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        send(act("ACTION_ADD_CUSTOM_WIDGET_EVENT").putExtra("extra_widget_componentname", info.provider)
                .putExtra("extra_widget_screen", 0L).putExtra("extra_widget_cell", new int[]{1, 2})
                .putExtra("extra_widget_span", new int[]{2, 2}));
        assertNull(nextActivity());
        CellLayout page = launcher.mWorkspace.getPage(0);
        CellLayout.LayoutParams lp = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof AppWidgetHostView) lp = (CellLayout.LayoutParams) page.getChildAt(i).getLayoutParams();
        }
        assertArrayEquals(new int[]{1, 2, 2, 2}, new int[]{lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan});

        send(act("ACTION_ADD_CUSTOM_WIDGET_EVENT").putExtra("extra_widget_componentname", new ComponentName("u.pkg", "u.pkg.W")));
        assertEquals("market://details?id=u.pkg", nextActivity().getDataString());
    }

    @Test
    public void editInfoChangesDrawerAppAndDesktopIconThenResets() {
        ComponentName cn = install("e");
        String pkg = cn.getPackageName(), cls = cn.getClassName();
        launcher.mModel.loadAllApps(app);
        send(act("ACTION_GROUPS_CHANGE"));
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        send(new Intent("_editinfo_action").putExtra("icon_title", "Mine").putExtra("icon_bitmap", icon)
                .putExtra("component_name", cn));
        assertEquals("Mine", EditInfoManager.getInstance(app).getTitle(pkg, cls));
        assertNotNull(EditInfoManager.getIcon(pkg, cls));
        for (AppInfo a : launcher.mModel.mBgAllAppsList.data) if (a.componentName.equals(cn)) assertEquals("Mine", a.title);

        send(own("ACTION_SEND_TO_DESKTOP")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(cn)));
        long id = ((ItemInfo) bubble(cn).getTag()).id;
        send(new Intent("_editinfo_action").putExtra("icon_id", id).putExtra("icon_title", "Desk")
                .putExtra("icon_bitmap", icon).putExtra("component_name", cn));
        assertEquals("Desk", String.valueOf(savedRow(id).title));
        assertEquals(1, savedRow(id).itemType);

        Launcher.currentBubbleView = bubble(cn);
        send(new Intent("_editinfo_action").putExtra("icon_id", id).putExtra("isReset", true).putExtra("component_name", cn));
        assertEquals(0, savedRow(id).itemType);
        assertNull(EditInfoManager.getInstance(app).getTitle(pkg, cls));
        idleFor(300);
        assertNull(Launcher.currentBubbleView);
    }

    @Test
    public void unreadNamesAndBadges() throws Exception {
        ComponentName dock = install("phone");
        send(own("ACTION_SEND_TO_DESKTOP")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(dock)));
        prefs().edit().putInt("unread_count_x/x.Dialer", 4).putString("pref_more_missed_call_count_string", "x/x.Dialer")
                .putString(SettingData.PREF_DOCK_DEFAULT_PHONE, dock.flattenToString()).commit();
        BubbleTextView badge = bubble(dock);
        send(act("ACTION_UPDATE_UNREAD"));
        assertEquals("x/x.Dialer", Launcher.phone_icon_name);
        assertEquals(4, unread(badge));

        badge.setUnread(0);
        send(act("ACTION_UNREAD_UPDATE_APP").putExtra("extra_app_componentname", "x/x.Dialer"));
        assertEquals(4, unread(badge));
    }

    @Test
    public void notificationListenerCountsWhatTheBadgesShow() throws Exception {
        ComponentName a = install("a"), b = install("b");
        for (ComponentName cn : asList(a, b)) send(own("ACTION_SEND_TO_DESKTOP")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(cn)));
        List<String> got = listen(PKG + "ACTION_UPDATE_UNREAD", PKG + "ACTION_UNREAD_UPDATE_APP");
        NotificationListener service = Robolectric.buildService(NotificationListener.class).create().get();
        StatusBarNotification a1 = sbn("test.a", 1), a2 = sbn("test.a", 2);
        shadowOf(service).addActiveNotification(a1);
        shadowOf(service).addActiveNotification(sbn("test.b", 1));
        service.onListenerConnected();
        shadowOf(service).addActiveNotification(a2);
        service.onNotificationPosted(a2);
        idle();
        assertEquals(2, unread(bubble(a)));
        assertEquals(1, unread(bubble(b)));
        service.cancelNotification(a1.getKey());
        service.onNotificationRemoved(a1);
        idle();
        assertEquals(1, unread(bubble(a)));
        assertEquals(asList(PKG + "ACTION_UPDATE_UNREAD", PKG + "ACTION_UNREAD_UPDATE_APP", PKG + "ACTION_UNREAD_UPDATE_APP"), got);
    }

    static StatusBarNotification sbn(String pkg, int id) {
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, new Notification(), android.os.Process.myUserHandle(), null, 0);
    }

    static int unread(BubbleTextView v) throws Exception {
        java.lang.reflect.Field f = BubbleTextView.class.getDeclaredField("mUnread");
        f.setAccessible(true);
        return f.getInt(v);
    }

    private BubbleTextView bubble(ComponentName cn) {
        CellLayout page = launcher.mWorkspace.getPage(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            Object tag = page.getChildAt(i).getTag();
            if (tag instanceof ShortcutInfo && cn.equals(((ShortcutInfo) tag).getTargetComponent())) return (BubbleTextView) page.getChildAt(i);
        }
        return null;
    }

    private ItemInfo savedRow(long id) {
        for (ItemInfo i : launcher.mModel.loadWorkspace(app)) if (i.id == id) return i;
        return null;
    }
}
