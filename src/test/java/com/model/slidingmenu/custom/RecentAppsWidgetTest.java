package com.model.slidingmenu.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s10.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsWidgetTest {

    static ComponentName install(String pkg, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        shadowOf(Sidebar.app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(Sidebar.app().getPackageManager()).addIntentFilterForActivity(app, filter);
        return app;
    }

    @Test
    public void listsRecentAppsThenShortcutsAndStartsTheTappedApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < 9; i++) {
            DrawerSortByFavoriteManager.getInstance(Sidebar.app()).addRecent(install("test.app" + i, main));
        }
        Sidebar s = Sidebar.start("recent;");
        RecentAppsWidget card = s.card(RecentAppsWidget.class);
        Sidebar.idle(6000);

        String primary = "", secondary = "";
        for (RecentAppsWidget.AppEntry e : card.primaryAdapter.apps) primary += e.info.intent.getComponent().getPackageName().substring(8);
        for (RecentAppsWidget.AppEntry e : card.secondaryAdapter.apps) secondary += e.title + ";";
        assertEquals("87654321", primary);
        assertEquals(3, card.secondaryAdapter.apps.size());
        assertTrue(secondary.endsWith(";Launcher settings;Theme;"));

        View all = card.findViewById(R.id.suggestion_all);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, card.moreIcon.getVisibility());
        card.moreIcon.performClick();
        assertEquals(View.VISIBLE, all.getVisibility());

        Sidebar.idle(100);
        ((ViewGroup) card.findViewById(R.id.suggestion_one)).getChildAt(0).performClick();
        assertEquals("test.app8", shadowOf(Sidebar.app()).getNextStartedActivity().getComponent().getPackageName());
    }
}
