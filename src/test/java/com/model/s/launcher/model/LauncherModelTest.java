package com.model.s.launcher.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.model.s.launcher.AppInfo;
import com.model.s.launcher.FolderInfo;
import com.model.s.launcher.ItemInfo;
import com.model.s.launcher.LauncherAppState;
import com.model.s.launcher.LauncherAppWidgetInfo;
import com.model.s.launcher.LauncherAppWidgetProviderInfo;
import com.model.s.launcher.LauncherModel;
import com.model.s.launcher.ShortcutInfo;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s.launcher.home.HomeTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherModelTest extends HomeTestBase {
    private LauncherModel model;

    @Before
    public void setUp() {
        model = LauncherAppState.getInstance().getModel();
    }

    private static ItemInfo byId(List<ItemInfo> items, long id) {
        for (ItemInfo i : items) if (i.id == id) return i;
        return null;
    }

    @Test
    public void writersAddMoveAndUpdateRows() {
        ComponentName a = install("a", "Alpha", -1);
        ComponentName b = install("b", "Bravo", -1);
        ShortcutInfo s = new ShortcutInfo(a, model.mIconCache);
        LauncherModel.addItemToDatabase(ctx, s, -100, 2, 1, 3, false);
        assertTrue(s.id > 0);

        // add-or-move of a saved item moves its row (same id, no new row)
        long id = s.id;
        LauncherModel.addOrMoveItemInDatabase(ctx, s, -101, 0, 4, 0);
        assertEquals(id, s.id);

        // the chooser's replace: a new ShortcutInfo for another app takes the old row
        ShortcutInfo replaced = new ShortcutInfo(new AppInfo(
                ctx.getPackageManager().resolveActivity(new Intent().setComponent(b), 0), model.mIconCache));
        replaced.id = s.id; replaced.container = s.container; replaced.screenId = s.screenId;
        replaced.cellX = s.cellX; replaced.cellY = s.cellY;
        LauncherModel.updateItemInDatabase(ctx, replaced);

        ArrayList<ItemInfo> items = model.loadWorkspace(ctx);
        assertEquals(1, items.size());
        ShortcutInfo loaded = (ShortcutInfo) items.get(0);
        assertEquals(id, loaded.id);
        assertEquals(-101, loaded.container);
        assertEquals(4, loaded.cellX);
        assertEquals(0, loaded.cellY);
        assertEquals("Bravo", loaded.title.toString());
        assertEquals(b, loaded.getTargetComponent());
    }

    @Test
    public void loadWorkspaceBuildsFoldersAndWidgets() {
        ComponentName a = install("a", "Alpha", -1);
        ComponentName b = install("b", "Bravo", -1);
        FolderInfo desk = new FolderInfo();
        desk.title = "Desk";
        LauncherModel.addItemToDatabase(ctx, desk, -100, 1, 0, 0, false);
        LauncherModel.addOrMoveItemInDatabase(ctx, new ShortcutInfo(b, model.mIconCache), desk.id, 0, 1, 0);
        LauncherModel.addOrMoveItemInDatabase(ctx, new ShortcutInfo(a, model.mIconCache), desk.id, 0, 0, 0);
        FolderInfo drawer = new FolderInfo();
        drawer.title = "Drawer";
        LauncherModel.addItemToDatabase(ctx, drawer, -200L, 0L, 0, 0, false);
        LauncherModel.addOrMoveItemInDatabase(ctx, new ShortcutInfo(a, model.mIconCache), drawer.id, 0, 0, 0);
        LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(7, new ComponentName("test.w", "test.w.Provider"));
        widget.spanX = 2; widget.spanY = 2;
        LauncherModel.addItemToDatabase(ctx, widget, -100, 0, 0, 0, false);

        ArrayList<ItemInfo> items = model.loadWorkspace(ctx);
        assertEquals(2, items.size()); // the desktop folder and the widget; drawer folder is not on the desktop
        FolderInfo f = (FolderInfo) byId(items, desk.id);
        assertEquals("Desk", f.title.toString());
        assertEquals(2, f.contents.size());
        assertEquals(b, f.contents.get(0).getTargetComponent());
        assertEquals(1, f.contents.get(0).cellX);
        assertSame(f, LauncherModel.sBgFolders.get(desk.id));
        LauncherAppWidgetInfo w = (LauncherAppWidgetInfo) byId(items, widget.id);
        assertEquals(7, w.appWidgetId);
        assertEquals(widget.providerName, w.providerName);
        assertEquals(2, w.spanY);
        FolderInfo d = LauncherModel.sAppsFolders.get(drawer.id);
        assertEquals("Drawer", d.title.toString());
        assertEquals(a, d.contents.get(0).getTargetComponent());
    }

    @Test
    public void editedIconRowLoadsAsShortcutWithThatIcon() {
        ComponentName a = install("a", "Alpha", -1);
        ShortcutInfo s = new ShortcutInfo(a, model.mIconCache);
        LauncherModel.addItemToDatabase(ctx, s, -100, 0, 0, 0, false);
        Bitmap icon = Bitmap.createBitmap(5, 6, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // as the receiver's edit-info branch writes it
        ContentValues values = new ContentValues();
        values.put("title", "Mine");
        values.put("icon", ItemInfo.flattenBitmap(icon));
        values.put("itemType", 1);
        values.put("iconType", 1);
        LauncherModel.updateItemInDatabaseHelper(ctx, values, (int) s.id);

        ShortcutInfo loaded = (ShortcutInfo) model.loadWorkspace(ctx).get(0);
        assertEquals("Mine", loaded.title.toString());
        Bitmap got = loaded.getIcon(model.mIconCache);
        assertEquals(5, got.getWidth());
        assertEquals(Color.RED, got.getPixel(2, 2));
    }

    @Test
    public void loadAllAppsListsLaunchableAppsByTitle() {
        install("c", "charlie", -1);
        install("a", "Alpha", -1);
        install("b", "bravo", -1);
        installHidden("hidden", "Hidden", -1);
        model.loadAllApps(ctx);
        List<String> titles = new ArrayList<>();
        for (AppInfo app : model.mBgAllAppsList.data) {
            assertNotEquals("com.model.s.launcher.Launcher", app.componentName.getClassName());
            if (app.componentName.getPackageName().startsWith("test.")) {
                titles.add(app.title.toString());
                assertNotNull(app.iconBitmap);
                assertEquals(app.componentName, app.intent.getComponent());
            }
        }
        assertEquals(Arrays.asList("Alpha", "bravo", "charlie"), titles);
    }

    @Test
    public void loadWidgetProvidersGroupsByPackage() {
        AppWidgetProviderInfo p1 = new AppWidgetProviderInfo();
        p1.provider = new ComponentName("test.w", "test.w.Big");
        p1.minWidth = 250 * (int) ctx.getResources().getDisplayMetrics().density;
        p1.minHeight = 40 * (int) ctx.getResources().getDisplayMetrics().density;
        AppWidgetProviderInfo p2 = new AppWidgetProviderInfo();
        p2.provider = new ComponentName("test.w", "test.w.Small");
        AppWidgetProviderInfo p3 = new AppWidgetProviderInfo();
        p3.provider = new ComponentName("test.v", "test.v.Clock");
        for (AppWidgetProviderInfo p : new AppWidgetProviderInfo[]{p1, p2, p3}) {
            shadowOf(AppWidgetManager.getInstance(ctx)).addInstalledProvider(p);
        }
        model.loadWidgetProviders(ctx);
        List<AppWidgetProviderInfo> w = LauncherModel.sWidgetCache.get("test.w");
        assertEquals(2, w.size());
        LauncherAppWidgetProviderInfo big = (LauncherAppWidgetProviderInfo) w.get(0);
        assertEquals(p1.provider, big.provider);
        assertEquals(4, big.spanX); // 250dp -> (250+30)/70 cells
        assertEquals(1, big.spanY);
        assertEquals(1, LauncherModel.sWidgetCache.get("test.v").size());
    }

    @Test
    public void recentsAreMostRecentFirstWithoutDuplicates() {
        DrawerSortByFavoriteManager m = DrawerSortByFavoriteManager.getInstance(ctx);
        ComponentName a = new ComponentName("test.a", "test.a.Main");
        ComponentName b = new ComponentName("test.b", "test.b.Main");
        ComponentName c = new ComponentName("test.c", "test.c.Main");
        assertTrue(m.getRecentsFavoriteList(-1).isEmpty());
        m.addRecent(a);
        m.addRecent(b);
        m.addRecent(c);
        m.addRecent(a);
        assertEquals(Arrays.asList(a.flattenToString(), c.flattenToString(), b.flattenToString()),
                m.getRecentsFavoriteList(-1));
        assertEquals(Arrays.asList(a.flattenToString(), c.flattenToString()), m.getRecentsFavoriteList(2));
    }
}
