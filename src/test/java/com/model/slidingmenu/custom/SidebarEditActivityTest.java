/*
 * Opens SidebarEditActivity over a stored key list and works its two lists. A selected row is
 * dragged to reorder it, a row's operation button moves it between the lists, and the test ends
 * with Done or Cancel. Done writes the selected keys, each followed by ";", and sets
 * SidebarLayoutCustom.reloadPending. Cancel leaves both the stored string and the flag as they
 * were.
 */
package com.model.slidingmenu.custom;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.*;
import androidx.recyclerview.widget.RecyclerView;
import com.model.s.slidingmenu.lib.SidebarLayoutCustom;
import com.model.s10.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SidebarEditActivityTest {

    /**
     * visible() attaches the window so the lists lay out and their holders can be found.
     */
    private static SidebarEditActivity open() {
        Intent intent = new Intent(Sidebar.app(), SidebarEditActivity.class);
        return Robolectric.buildActivity(SidebarEditActivity.class, intent).setup().visible().get();
    }

    /**
     * Only laid-out rows have a holder; a position off screen would make this throw.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String saved() {
        return Sidebar.app().getSharedPreferences("sidebar_pref_name", 0).getString("sidebar_list_cfg", null);
    }

    /**
     * The event time is now while down stays at the press start, so the moves belong to one
     * gesture.
     */
    private static void touch(View v, int action, long down, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void movesKeysDragsAndSavesOnDone() {
        Sidebar.saveKeys("weather;recent;");
        SidebarEditActivity editor = open();
        // Keys that are not saved follow in a fixed order.
        assertEquals(List.of("calendar", "clock", "text_clock", "theme", "news"), editor.unselectedItems);
        assertEquals("Weather", Sidebar.text(row(editor.selectedRecyclerView, 0).findViewById(R.id.controls_title)));

        // long press on the first row, then drag it below the second
        RecyclerView list = editor.selectedRecyclerView;
        // Presses at the middle of the first row.
        float x = 100, y = row(list, 0).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, x, y);
        // A second passes so the press counts as a long press.
        Sidebar.idle(1000);
        for (int step = 1; step <= 6; step++) {
            // Six quarter-row steps carry the row 1.5 rows down, past the middle of the second
            // row.
            touch(list, MotionEvent.ACTION_MOVE, down, x, y + step * row(list, 0).getHeight() / 4f);
        }
        touch(list, MotionEvent.ACTION_UP, down, x, y + 1.5f * row(list, 0).getHeight());
        Sidebar.idle(1000);
        assertEquals(List.of("recent", "weather"), editor.selectedItems);

        // Removing weather appends it to the end of the unselected list.
        row(editor.selectedRecyclerView, 1).findViewById(R.id.controls_operation).performClick();
        Sidebar.idle(1000);
        // Unselected row 1 is clock, which goes to the end of the selected list.
        row(editor.unselectedRecyclerView, 1).findViewById(R.id.controls_operation).performClick();
        assertEquals(List.of("recent", "clock"), editor.selectedItems);
        assertEquals(List.of("calendar", "text_clock", "theme", "news", "weather"), editor.unselectedItems);

        // Cleared first so the assertion below shows that Done set it.
        SidebarLayoutCustom.reloadPending = false;
        editor.findViewById(R.id.select_used_done).performClick();
        assertEquals("recent;clock;", saved());
        assertTrue(SidebarLayoutCustom.reloadPending);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelDropsTheEditsAndAnEmptyListShowsNoRows() {
        // An empty string stores no keys.
        Sidebar.saveKeys("");
        SidebarEditActivity editor = open();
        assertEquals(0, editor.selectedAdapter.getItemCount());
        // Row 0 of the unselected list is weather.
        row(editor.unselectedRecyclerView, 0).findViewById(R.id.controls_operation).performClick();
        assertEquals(List.of("weather"), editor.selectedItems);

        SidebarLayoutCustom.reloadPending = false;
        editor.findViewById(R.id.select_used_cancel).performClick();
        assertEquals("", saved());
        assertFalse(SidebarLayoutCustom.reloadPending);
        assertTrue(editor.isFinishing());
    }
}
