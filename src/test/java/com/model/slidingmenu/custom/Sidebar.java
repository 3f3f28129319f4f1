/*
 * Starts the Launcher with a chosen card configuration, shows its sliding menu and hands tests its
 * cards. It also has helpers that wait for TaskExecutor work and run the paused main looper. start
 * must come first, since cards() and card() read the SidebarLayoutCustom it finds. settle combines
 * drain and idle for work that goes from a background task to a main-thread post.
 */
package com.model.slidingmenu.custom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import com.liblauncher.util.TaskExecutor;
import com.model.s.launcher.Launcher;
import com.model.s.slidingmenu.lib.SidebarLayoutCustom;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

/** The Launcher with its sliding menu shown. */
final class Sidebar {
    ActivityController<Launcher> controller;
    Launcher launcher;
    SidebarLayoutCustom view;

    /**
     * commit writes synchronously, so a Launcher built next reads the keys.
     */
    static void saveKeys(String keys) {
        app().getSharedPreferences("sidebar_pref_name", 0).edit().putString("sidebar_list_cfg", keys).commit();
    }

    static Sidebar start(String keys) {
        // Registers Picasso's content provider before any card loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A null keys value leaves the stored configuration as it is.
        if (keys != null) saveKeys(keys);
        Sidebar s = new Sidebar();
        s.controller = Robolectric.buildActivity(Launcher.class).setup();
        s.launcher = s.controller.get();
        ViewGroup menu = s.launcher.getSlidingMenu();
        menu.setVisibility(View.VISIBLE);
        // If several children match, the last one is kept.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof SidebarLayoutCustom) s.view = (SidebarLayoutCustom) menu.getChildAt(i);
        }
        // the cards load when their window shows; Robolectric's window reports GONE
        s.view.dispatchWindowVisibilityChanged(View.VISIBLE);
        // Runs the main-looper messages that are already due.
        idle(0);
        return s;
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    /**
     * Cards are the children of the sidebar's first child, in display order.
     */
    List<View> cards() {
        ViewGroup list = (ViewGroup) view.getChildAt(0);
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cards.add(list.getChildAt(i));
        return cards;
    }

    <T> T card(Class<T> type) {
        // Returns the first card of the given type, or null.
        for (View v : cards()) if (type.isInstance(v)) return type.cast(v);
        return null;
    }

    /** Waits for the tasks queued so far, then runs the main looper. */
    static void settle(long millis) throws InterruptedException {
        drain();
        idle(millis);
    }

    /** Waits for the tasks queued so far; the main looper does not run. */
    static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A marker task queued after the earlier ones; its countdown fires once the executor
        // reaches it.
        TaskExecutor.execute(done::countDown, null);
        // Returns after ten seconds even if the marker has not run, without reporting it.
        done.await(10, TimeUnit.SECONDS);
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs each message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
