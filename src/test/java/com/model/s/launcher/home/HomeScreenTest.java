package com.model.s.launcher.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.model.s.launcher.AppInfo;
import com.model.s.launcher.BubbleTextView;
import com.model.s.launcher.CellLayout;
import com.model.s.launcher.Launcher;
import com.model.s.launcher.LauncherAppWidgetInfo;
import com.model.s.launcher.LauncherModel;
import com.model.s.launcher.ShortcutInfo;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s.launcher.dialog.ChooseAppsLayout;
import com.model.s.launcher.guide.HomePageGestureGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends HomeTestBase {

    @Test
    public void homeShowsSavedItemsAndAllAppsOpensTheDrawer() {
        ComponentName alpha = install("alpha", "Alpha", -1);
        ComponentName bravo = install("bravo", "Bravo", -1);
        ShortcutInfo desk = save(alpha, -100, 0, 2, 3);
        save(bravo, -101, 0, 1, 0);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();

        BubbleTextView icon = (BubbleTextView) launcher.mWorkspace.getViewForId((int) desk.id);
        assertEquals("Alpha", icon.getText().toString());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(2, lp.cellX);
        assertEquals(3, lp.cellY);
        BubbleTextView dock = (BubbleTextView) launcher.getHotSeats().getChildAt(0);
        assertEquals("Bravo", dock.getText().toString());
        assertEquals(1, ((CellLayout.LayoutParams) dock.getLayoutParams()).cellX);

        assertEquals(View.GONE, launcher.mAppsCustomizeTabHost.getVisibility());
        broadcast(new Intent("com.model.s10.launcher.ACTION_ALL_APPS"));
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
        assertTrue(drawerShows(launcher, alpha));
        assertTrue(drawerShows(launcher, bravo));

        // Home closes the drawer; the service's all-apps intent opens it again.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, launcher.mAppsCustomizeTabHost.getVisibility());
        controller.newIntent(new Intent().putExtra("EXTRA_IS_START_ALL_APPS", true));
        assertEquals(View.VISIBLE, launcher.mAppsCustomizeTabHost.getVisibility());
    }

    @Test
    public void editedDockIconShowsItsTitleAndPictureAtOnceUntilReset() {
        ComponentName alpha = install("alpha", "Alpha", -1);
        ShortcutInfo dock = save(alpha, -101, 0, 0, 0);
        Launcher launcher = start();
        BubbleTextView icon = (BubbleTextView) launcher.getHotSeats().getChildAt(0);
        broadcast(new Intent("_editinfo_action").putExtra("icon_id", dock.id).putExtra("icon_title", "Mine")
                .putExtra("icon_bitmap", Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888)).putExtra("component_name", alpha));
        assertEquals("Mine", icon.getText().toString());
        assertEquals(9, icon.getCompoundDrawables()[1].getIntrinsicWidth());

        broadcast(new Intent("_editinfo_action").putExtra("icon_id", dock.id).putExtra("isReset", true).putExtra("component_name", alpha));
        assertEquals("Alpha", icon.getText().toString());
        assertNotEquals(9, icon.getCompoundDrawables()[1].getIntrinsicWidth());
    }

    @Test
    public void tappedShortcutStartsItsApp() {
        ComponentName alpha = install("alpha", "Alpha", -1);
        ShortcutInfo desk = save(alpha, -100, 0, 0, 0);
        Launcher launcher = start();
        launcher.mWorkspace.getViewForId((int) desk.id).performClick();
        assertEquals(alpha, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertEquals(alpha.flattenToString(),
                DrawerSortByFavoriteManager.getInstance(launcher).getRecentsFavoriteList(-1).get(0));
    }

    @Test
    public void shortcutOfGoneAppIsReplacedByThePick() {
        ComponentName bravo = install("bravo", "Bravo", -1);
        ShortcutInfo gone = new ShortcutInfo();
        gone.intent = AppInfo.makeLaunchIntent(new ComponentName("test.gone", "test.gone.Main"));
        gone.title = "Gone";
        LauncherModel.addItemToDatabase(ctx, gone, -100, 0, 1, 1, false);
        Launcher launcher = start();
        View icon = launcher.mWorkspace.getViewForId((int) gone.id);
        icon.performClick();
        assertNull(shadowOf(launcher).getNextStartedActivity());

        ChooseAppsLayout chooser = (ChooseAppsLayout) launcher.mDragLayer.getChildAt(launcher.mDragLayer.getChildCount() - 1);
        assertTrue(chooser.isSetDefault());
        ListView list = find(chooser, ListView.class);
        int pos = 0;
        while (!((AppInfo) list.getAdapter().getItem(pos)).componentName.equals(bravo)) pos++;
        list.performItemClick(null, pos, pos);

        assertEquals("Bravo", ((TextView) icon).getText().toString());
        assertEquals(bravo, ((ShortcutInfo) loadById(gone.id)).getTargetComponent());
        assertEquals("test.bravo", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(-1, launcher.mDragLayer.indexOfChild(chooser));
    }

    @Test
    public void sentShortcutTakesTheFirstFreeCellAndIsSaved() {
        save(install("alpha", "Alpha", -1), -100, 0, 0, 0);
        Launcher launcher = start();
        broadcast(new Intent(ctx.getPackageName() + ".ACTION_SEND_TO_DESKTOP").putExtra(Intent.EXTRA_SHORTCUT_NAME, "Web")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://x.test"))));
        View web = ((CellLayout) launcher.mWorkspace.getChildAt(0)).getChildAt(1);
        assertEquals("Web", ((TextView) web).getText().toString());
        assertEquals(1, ((CellLayout.LayoutParams) web.getLayoutParams()).cellX);
        ShortcutInfo saved = (ShortcutInfo) loadById(((ShortcutInfo) web.getTag()).id);
        assertEquals("http://x.test", saved.intent.getDataString());
    }

    @Test
    public void savedWidgetIsBoundOnStart() {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("test.w", "test.w.Provider");
        shadowOf(AppWidgetManager.getInstance(ctx)).addBoundWidget(7, provider);
        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(7, provider.provider);
        widget.spanX = widget.spanY = 2;
        LauncherModel.addItemToDatabase(ctx, widget, -100, 1, 1, 2, false);

        Launcher launcher = start();
        AppWidgetHostView view = (AppWidgetHostView) launcher.mWorkspace.getViewForId((int) widget.id);
        assertEquals(7, view.getAppWidgetId());
        assertSame(launcher.mWorkspace.getChildAt(1), view.getParent());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        assertEquals(2, lp.cellHSpan);
        assertEquals(2, lp.cellY);
    }

    @Test
    public void gestureGuideShowsOnceAndClosesOnTap() {
        Launcher first = start();
        HomePageGestureGuide guide = find(first.mLauncherView, HomePageGestureGuide.class);
        guide.performClick();
        assertNull(find(first.mLauncherView, HomePageGestureGuide.class));
        assertNull(find(start().mLauncherView, HomePageGestureGuide.class));
    }

    @Test
    public void longPressPickerStartsThePlatformPickers() {
        Launcher launcher = start();
        launcher.mWorkspace.performLongClick();
        ListView rows = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        rows.performItemClick(null, 1, 1);
        Intent widget = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, widget.getAction());
        assertTrue(widget.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        launcher.mWorkspace.performLongClick();
        rows = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        rows.performItemClick(null, 0, 0);
        Intent shortcut = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK_ACTIVITY, shortcut.getAction());
        assertEquals(Intent.ACTION_CREATE_SHORTCUT,
                ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void oldUserTagIsWrittenOnlyForAnOldUser() {
        start();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).contains("key_primary_version"));

        PackageInfo self = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
        self.firstInstallTime = 1000;
        self.lastUpdateTime = 2000;
        start();
        assertEquals(84, PreferenceManager.getDefaultSharedPreferences(ctx).getInt("key_primary_version", 0));
    }
}
