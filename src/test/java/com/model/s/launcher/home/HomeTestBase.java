package com.model.s.launcher.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.model.s.launcher.AppInfo;
import com.model.s.launcher.ItemInfo;
import com.model.s.launcher.Launcher;
import com.model.s.launcher.LauncherAppState;
import com.model.s.launcher.LauncherModel;
import com.model.s.launcher.ShortcutInfo;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up: installed apps, saved items and a started Launcher. */
public abstract class HomeTestBase {
    protected Context ctx;

    @Before
    public void setUpHost() {
        ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Installs test.NAME with a launchable activity .Main labelled LABEL in the app category. */
    protected ComponentName install(String name, String label, int category) {
        ComponentName cn = installHidden(name, label, category);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /** As install, without the launcher entry. */
    protected ComponentName installHidden(String name, String label, int category) {
        String pkg = "test." + name;
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.category = category;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".Main";
        act.nonLocalizedLabel = label;
        act.applicationInfo = app;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = app;
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        shadowOf(ctx.getPackageManager()).addOrUpdateActivity(act);
        return new ComponentName(pkg, act.name);
    }

    /** Saves a shortcut to the app in the favorites table. */
    ShortcutInfo save(ComponentName cn, long container, int screen, int x, int y) {
        ShortcutInfo info = new ShortcutInfo(cn, LauncherAppState.getInstance().getIconCache());
        LauncherModel.addItemToDatabase(ctx, info, container, screen, x, y, false);
        return info;
    }

    static Launcher start() {
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    void broadcast(Intent intent) {
        ctx.sendBroadcast(intent.setPackage(ctx.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawer's items: FolderInfo and AppInfo. */
    static List<Object> drawer(Launcher launcher) {
        Adapter adapter = launcher.mAppsCustomizeContent.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    static boolean drawerShows(Launcher launcher, ComponentName cn) {
        for (Object item : drawer(launcher)) {
            if (item instanceof AppInfo && ((AppInfo) item).componentName.equals(cn)) return true;
        }
        return false;
    }

    static ItemInfo loadById(long id) {
        for (ItemInfo item : LauncherAppState.getInstance().getModel().loadWorkspace(RuntimeEnvironment.getApplication())) {
            if (item.id == id) return item;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
