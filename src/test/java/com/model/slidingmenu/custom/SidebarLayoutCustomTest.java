/*
 * Starts the sidebar from a key string and checks which card classes appear. It then edits the
 * list through SidebarEditActivity and checks that the sidebar rebuilds after the Launcher pauses
 * and resumes.
 */
package com.model.slidingmenu.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SidebarLayoutCustomTest {

    private static List<Class<?>> types(Sidebar s) {
        List<Class<?>> types = new ArrayList<>();
        for (View v : s.cards()) types.add(v.getClass());
        return types;
    }

    @Test
    public void showsTheSavedCardsInOrderAndRebuildsAfterDone() {
        // The empty key and news add no card; the edit card comes last.
        Sidebar s = Sidebar.start("clock;;news;recent;text_clock;");
        assertEquals(List.of(AnalogClock.class, RecentAppsWidget.class, TextClock.class, SidebarEditWidget.class), types(s));

        // Card 3 is the edit card.
        s.cards().get(3).performClick();
        Intent edit = shadowOf(Sidebar.app()).getNextStartedActivity();
        assertEquals(SidebarEditActivity.class.getName(), edit.getComponent().getClassName());
        SidebarEditActivity editor = Robolectric.buildActivity(SidebarEditActivity.class, edit).setup().get();
        editor.selectedItems.remove("recent");
        editor.findViewById(com.model.s10.launcher.R.id.select_used_done).performClick();

        // Pausing and resuming lets the sidebar rebuild from the saved keys.
        s.controller.pause().resume();
        assertEquals(List.of(AnalogClock.class, TextClock.class, SidebarEditWidget.class), types(s));
    }
}
