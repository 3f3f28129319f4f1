/*
 * Exercises the recent-apps card. Apps are installed into Robolectric's package manager and marked
 * recent, either through DrawerSortByFavoriteManager or by launching them from the app drawer; the
 * card's adapters are read after the main looper runs. AsyncTask work is either run at once or
 * captured, so the tests decide when the card's background load happens compared with the
 * hand-over on the UI thread.
 */
package com.model.slidingmenu.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.GridView;
import com.model.s.launcher.AppInfo;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s10.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsWidgetTest {

    /**
     * Adds an activity named pkg + ".Main" with the given filter so intent resolution finds it;
     * CalendarWidgetTest uses it too.
     */
    static ComponentName install(String pkg, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        shadowOf(Sidebar.app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(Sidebar.app().getPackageManager()).addIntentFilterForActivity(app, filter);
        return app;
    }

    @Test
    public void listsRecentAppsThenShortcutsAndStartsTheTappedApp() throws Exception {
        // Makes AsyncTask background work run synchronously on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < 9; i++) {
            // Recents are added from test.app0 first to test.app8 last.
            DrawerSortByFavoriteManager.getInstance(Sidebar.app()).addRecent(install("test.app" + i, main));
        }
        Sidebar s = Sidebar.start("recent;");
        RecentAppsWidget card = s.card(RecentAppsWidget.class);
        // Six seconds of main-looper time let the card's load and its posted updates run.
        Sidebar.idle(6000);

        String primary = "", secondary = "";
        // substring(8) drops the "test.app" prefix and keeps the digit.
        for (RecentAppsWidget.AppEntry e : card.primaryAdapter.apps) primary += e.info.intent.getComponent().getPackageName().substring(8);
        for (RecentAppsWidget.AppEntry e : card.secondaryAdapter.apps) secondary += e.title + ";";
        // Most recent first and eight long, so test.app0, the oldest of the nine, is left out.
        assertEquals("87654321", primary);
        assertEquals(3, card.secondaryAdapter.apps.size());
        // The secondary row ends with two fixed shortcuts.
        assertTrue(secondary.endsWith(";Launcher settings;Theme;"));

        View all = card.findViewById(R.id.suggestion_all);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, card.moreIcon.getVisibility());
        // The more icon reveals the hidden area.
        card.moreIcon.performClick();
        assertEquals(View.VISIBLE, all.getVisibility());

        Sidebar.idle(100);
        ((ViewGroup) card.findViewById(R.id.suggestion_one)).getChildAt(0).performClick();
        // The first icon of the first row belongs to the most recent app.
        assertEquals("test.app8", shadowOf(Sidebar.app()).getNextStartedActivity().getComponent().getPackageName());

        // a reload fills new lists off the UI thread; the grid keeps its own until they are handed over
        Runnable[] load = new Runnable[1];
        // Captures the background step instead of running it, so the test can choose when it runs.
        ShadowPausedAsyncTask.overrideExecutor(r -> load[0] = r);
        // Marking test.app0 as used makes it the newest recent.
        DrawerSortByFavoriteManager.getInstance(Sidebar.app()).addRecent(new ComponentName("test.app0", "test.app0.Main"));
        card.reloadRecents();
        Sidebar.idle(6000);
        // Runs the load on the test thread; the new list exists, but the adapter keeps the old one
        // until the main looper runs the hand-over.
        load[0].run();
        assertEquals("test.app8", card.primaryAdapter.apps.get(0).info.intent.getComponent().getPackageName());
        Sidebar.idle(1000);
        // After the hand-over, test.app0 leads.
        assertEquals("test.app0", card.primaryAdapter.apps.get(0).info.intent.getComponent().getPackageName());
    }

    @Test
    public void appsStartedFromTheDrawerShowFirstWhenTheSidebarOpensAgain() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // Installed but not yet recent.
        ComponentName first = install("test.first", main), second = install("test.second", main);
        Sidebar s = Sidebar.start("recent;");
        RecentAppsWidget card = s.card(RecentAppsWidget.class);
        Sidebar.idle(6000);
        // Opens the app drawer; clicking a drawer cell launches that app, first and then second.
        s.launcher.showAllApps(false, true);
        GridView drawer = s.launcher.mAppsCustomizeContent;
        for (ComponentName started : new ComponentName[]{first, second}) {
            for (int i = 0; i < drawer.getCount(); i++) {
                if (drawer.getItemAtPosition(i) instanceof AppInfo && started.equals(((AppInfo) drawer.getItemAtPosition(i)).componentName)) {
                    drawer.getAdapter().getView(i, null, drawer).performClick();
                }
            }
        }
        // Back closes the drawer and returns to the workspace.
        s.launcher.onBackPressed();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) { // a fling to the right on the first page opens the sidebar
            // Down at x 10, move at 160 and up at 310, 20 ms apart, all at y 100.
            s.launcher.mWorkspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}[i], 10 + 150 * i, 100, 0));
        }
        assertEquals(View.VISIBLE, s.launcher.getSlidingMenu().getVisibility());
        Sidebar.idle(6000);
        // The app started last comes first.
        assertEquals(second, card.primaryAdapter.apps.get(0).info.getTargetComponent());
        assertEquals(first, card.primaryAdapter.apps.get(1).info.getTargetComponent());
    }
}
