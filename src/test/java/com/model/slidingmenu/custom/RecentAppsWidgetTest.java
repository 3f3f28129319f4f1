package com.model.slidingmenu.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s10.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class RecentAppsWidgetTest {

    static ComponentName install(String pkg, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        return app;
    }

    @Test
    public void listsRecentAppsThenShortcutsAndStartsTheTappedApp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < 9; i++) {
            DrawerSortByFavoriteManager.getInstance(RuntimeEnvironment.getApplication()).addRecent(install("test.app" + i, main));
        }
        Sidebar s = Sidebar.start("recent;");
        RecentAppsWidget card = s.card(RecentAppsWidget.class);
        Sidebar.idle(5000);
        Sidebar.idle(1000);

        List<String> primary = new ArrayList<>();
        for (RecentAppsWidget.AppEntry e : card.primaryAdapter.apps) primary.add(e.info.intent.getComponent().getPackageName());
        assertEquals(List.of("test.app8", "test.app7", "test.app6", "test.app5", "test.app4", "test.app3", "test.app2", "test.app1"), primary);
        List<String> secondary = new ArrayList<>();
        for (RecentAppsWidget.AppEntry e : card.secondaryAdapter.apps) secondary.add(e.title.toString());
        assertEquals(3, secondary.size());
        assertEquals(List.of("Launcher settings", "Theme"), secondary.subList(1, 3));

        View all = card.findViewById(R.id.suggestion_all);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.VISIBLE, card.moreIcon.getVisibility());
        card.moreIcon.performClick();
        assertEquals(View.VISIBLE, all.getVisibility());

        Sidebar.idle(100);
        View first = ((androidx.recyclerview.widget.RecyclerView) card.findViewById(R.id.suggestion_one)).getChildAt(0);
        first.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("test.app8", started.getComponent().getPackageName());
    }
}
