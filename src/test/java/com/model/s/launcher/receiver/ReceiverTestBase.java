/*
 * Gives receiver tests a running Launcher and helpers to drive it. startLauncher runs before each
 * test and sets the app, controller and launcher fields that every other helper reads. send
 * broadcasts an intent and idles the main looper, so the receivers and anything they post have run
 * before the test checks results. install, clickText, chooseInSettings and drawerShows let a test
 * add a launchable app, pick it in a settings dialog and then look for it in the drawer.
 */
package com.model.s.launcher.receiver;

import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.preference.*;
import android.view.*;
import android.widget.*;
import com.model.s.launcher.*;
import com.squareup.picasso.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import java.time.*;
import java.util.*;

/** Starts the Launcher, whose LauncherActionReceiver then gets the broadcasts the tests send. */
public abstract class ReceiverTestBase {
    /**
     * Prefix for the launcher's action strings; act appends the action name directly, so the
     * trailing dot belongs to the prefix.
     */
    static final String PKG = "com.model.s10.launcher.";
    Application app;
    ActivityController<Launcher> controller;
    Launcher launcher;

    @Before
    public void startLauncher() {
        // Set up explicitly before the Launcher is built, since Picasso takes its context from
        // this provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start and resume, so the launcher's receiver
        // is registered before any test sends.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        // Drops the activities started while the launcher came up, so nextActivity returns only
        // what a test's own broadcast started.
        shadowOf(app).clearNextStartedActivities();
    }

    static Intent act(String action) {
        return new Intent(PKG + action);
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        // Delivery is queued on the main looper; idling runs it and whatever is due now, but not
        // delayed tasks, which need idleFor to advance the clock.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    Intent own(String action) {
        return new Intent(app.getPackageName() + "." + action);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * The returned list fills only as the main looper runs, so callers read it after send or idle.
     */
    List<String> listen(String... actions) {
        List<String> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got.add(i.getAction());
            }
        }, filter);
        return got;
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers package test.<name> with one activity labelled name and a MAIN/LAUNCHER filter, so
     * queries for launchable apps find it; e.g. install("g") returns test.g/test.g.Main.
     */
    ComponentName install(String name) {
        ActivityInfo act = new ActivityInfo();
        act.packageName = "test." + name;
        act.name = act.packageName + ".Main";
        act.nonLocalizedLabel = name;
        act.applicationInfo = new ApplicationInfo();
        act.applicationInfo.packageName = act.packageName;
        PackageInfo pi = new PackageInfo();
        pi.packageName = act.packageName;
        pi.applicationInfo = act.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(act);
        ComponentName cn = new ComponentName(act.packageName, act.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /**
     * Walks the tree depth first and clicks every TextView whose text matches, not just the first;
     * with no match nothing is clicked.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) root.performClick();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** From the Launcher: opens the settings, taps the row, checks the apps so labelled and confirms. */
    void chooseInSettings(String row, String... labels) {
        send(act("open_control_center_setting"));
        clickText(Robolectric.buildActivity(LauncherSetting.class, nextActivity()).setup().get().getWindow().getDecorView(), row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // performItemClick toggles a row, so a label that is already checked ends up unchecked;
        // each matching row is clicked once.
        for (int i = 0; i < list.getCount(); i++) {
            if (Arrays.asList(labels).contains(list.getItemAtPosition(i).toString())) list.performItemClick(null, i, i);
        }
        // Confirms the dialog, then idles so the updates it posts have run before the caller
        // checks the drawer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    boolean drawerShows(ComponentName cn) {
        // Only AppInfo items are compared; the scan keeps going after a match, and found stays
        // true once set.
        Adapter drawer = launcher.mAppsCustomizeContent.getAdapter();
        boolean found = false;
        for (int i = 0; i < drawer.getCount(); i++) found |= drawer.getItem(i) instanceof AppInfo && cn.equals(((AppInfo) drawer.getItem(i)).componentName);
        return found;
    }
}
