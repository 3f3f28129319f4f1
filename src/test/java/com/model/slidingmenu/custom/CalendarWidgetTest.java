/*
 * Drives the calendar card through the shared Sidebar harness. A fake calendar provider is
 * registered under the "com.android.calendar" authority, so the card's queries return fixed rows
 * placed relative to the start time the card passes in. The first test checks the month grid, the
 * permission hint, the path from the Launcher's permission result to a filled schedule, and the
 * tap that opens a calendar app. The second checks that a refreshed query reaches the list only
 * after the main looper runs. The third calls parseDuration directly.
 */
package com.model.slidingmenu.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.model.s10.launcher.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.time.LocalTime;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {
    static final long HOUR = 3600_000L;

    /**
     * Answers every query with the same seven rows and ignores the selection. args[1] is read as
     * the window start, and each row's six values fill the requested projection by position:
     * title, color, start, end, recurrence rule and duration.
     */
    public static class Events extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            long start = Long.parseLong(args[1]);
            MatrixCursor c = new MatrixCursor(projection);
            // Starts one hour into the window with the rule FREQ=SOMETIMES; the expected schedule
            // below never lists it.
            c.addRow(new Object[]{"Broken", "-65536", start + HOUR, null, "FREQ=SOMETIMES", "PT1H"});
            c.addRow(new Object[]{"Standup", "-16776961", start + 9 * HOUR, start + 10 * HOUR, null, null});
            // Gym began three days before the window at 18h and repeats daily with no end, so its
            // next occurrence is the window start plus 18 hours, lasting 90 minutes by its
            // DURATION.
            c.addRow(new Object[]{"Gym", "-16711936", start - 72 * HOUR + 18 * HOUR, null, "FREQ=DAILY", "PT1H30M"});
            for (int i = 1; i <= 4; i++) {
                // Four one-hour events with no color, from 12h to 15h, which push the number of
                // accepted rows past five.
                c.addRow(new Object[]{"Extra" + i, null, start + (11 + i) * HOUR, start + (12 + i) * HOUR, null, null});
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Today's events E0, E1, ...: as many as {@link #rows}. */
    public static class Counted extends Events {
        /**
         * Static and volatile because the test thread writes it while query reads it during the
         * card's background load.
         */
        static volatile int rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            long start = Long.parseLong(args[1]);
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < rows; i++) {
                c.addRow(new Object[]{"E" + i, "-16776961", start + (9 + i) * HOUR, start + (10 + i) * HOUR, null, null});
            }
            return c;
        }
    }

    /**
     * Creates a holder of view type 0 and binds it straight through the adapter, so any position
     * can be read without the RecyclerView laying it out; the holder is never attached to the
     * list.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void showsTheMonthTodayAndTodaysEventsOnceAllowedAndOpensTheCalendar() throws Exception {
        Robolectric.setupContentProvider(Events.class, "com.android.calendar");
        IntentFilter calendarApp = new IntentFilter(Intent.ACTION_MAIN);
        calendarApp.addCategory(Intent.CATEGORY_APP_CALENDAR);
        // Gives the APP_CALENDAR category an activity to resolve to, so the tap at the end of the
        // test has something to start.
        RecentAppsWidgetTest.install("test.calendar", calendarApp);
        Sidebar s = Sidebar.start("calendar;");
        CalendarWidget card = s.card(CalendarWidget.class);

        Calendar now = Calendar.getInstance();
        String month = now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH).toUpperCase(Locale.ENGLISH);
        assertEquals(month, Sidebar.text(card.findViewById(R.id.calendar_week)));
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts from 1 for Sunday, so pre is the number of blank cells before the 1st
        // in a Sunday-first week: if the 1st is a Wednesday (4), pre is 3 and "1" sits at index 7
        // + 3 = 10, after the seven weekday initials.
        int pre = first.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(List.of("S", "M", "T", "W", "T", "F", "S"), card.dayLabels.subList(0, 7));
        assertEquals("1", card.dayLabels.get(7 + pre));
        // The padding and the days together fill whole weeks.
        assertEquals(0, card.dayLabels.size() % 7);
        RecyclerView days = card.findViewById(R.id.calendar_day_rv);
        // Finds today's cell by its label; indexOf takes the first match.
        int today = card.dayLabels.indexOf(String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
        TextView todayCell = (TextView) bind(days, today).itemView;
        // Today's cell is the one drawn in white.
        assertEquals(Color.WHITE, todayCell.getCurrentTextColor());

        // without READ_CALENDAR only the hint shows; tapping it asks the Launcher for the permission
        View hint = card.findViewById(R.id.schedule_permission);
        assertEquals(View.VISIBLE, hint.getVisibility());
        RecyclerView schedule = card.findViewById(R.id.calendar_schedule);
        // No events are read before the permission is granted, so the list is empty.
        assertEquals(0, schedule.getAdapter().getItemCount());
        hint.performClick();
        // The card registers itself as the view waiting for the permission result.
        assertEquals(card, s.launcher.mPermissionReqBaseView);

        shadowOf(Sidebar.app()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Replaying the Launcher's callback with a grant lets the card load; settle then waits for
        // the background query and runs the posted update.
        s.launcher.onRequestPermissionsResult(3002, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Sidebar.settle(100);
        // Once the permission is granted, the hint is taken out of the layout, not just hidden.
        assertNull(hint.getParent());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < schedule.getAdapter().getItemCount(); i++) {
            titles.add(Sidebar.text(bind(schedule, i).itemView.findViewById(R.id.schedule_title)));
        }
        // at most five, the first accepted in the provider's order, then sorted by start
        assertEquals(List.of("Standup", "Extra1", "Extra2", "Extra3", "Gym"), titles);
        View gymRow = bind(schedule, 4).itemView;
        // the daily event's next start is today at 18h, and it lasts its DURATION
        String[] time = Sidebar.text(gymRow.findViewById(R.id.schedule_duration)).split(" - ");
        assertTrue(time[0].startsWith("18:"));
        // End minus start of the displayed range must be 5400 seconds, matching PT1H30M.
        assertEquals(90 * 60, LocalTime.parse(time[1]).toSecondOfDay() - LocalTime.parse(time[0]).toSecondOfDay());

        gymRow.performClick();
        // The tap starts an intent with the APP_CALENDAR category, which the package installed
        // above answers.
        assertTrue(shadowOf(Sidebar.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_CALENDAR));
    }

    @Test
    public void refreshedEventsReachTheScheduleListOnlyOnTheUiThreadWithItsNotify() throws Exception {
        // Two rows for the first load, raised to four before the refresh.
        Counted.rows = 2;
        Robolectric.setupContentProvider(Counted.class, "com.android.calendar");
        shadowOf(Sidebar.app()).grantPermissions(Manifest.permission.READ_CALENDAR);
        CalendarWidget card = Sidebar.start("calendar;").card(CalendarWidget.class);
        Sidebar.settle(100);
        RecyclerView schedule = card.findViewById(R.id.calendar_schedule);
        assertEquals(2, schedule.getAdapter().getItemCount());

        Counted.rows = 4;
        // drain waits until the background query has run; the new list is not yet handed to the
        // adapter.
        card.refreshEvents();
        Sidebar.drain();
        // the query has finished; the list the UI thread binds from has not changed under it
        assertEquals(2, schedule.getAdapter().getItemCount());
        // Running the main looper delivers the posted hand-over and its notify.
        Sidebar.idle(0);
        assertEquals(4, schedule.getAdapter().getItemCount());
        // Row 3 is the fourth event, E3, which starts at 12h.
        assertEquals("E3", Sidebar.text(bind(schedule, 3).itemView.findViewById(R.id.schedule_title)));
    }

    @Test
    public void parseDurationReadsIsoDurationsAndKeepsWhatItReadBeforeAMistake() {
        // Hours and minutes add up: 3600 + 30 × 60 = 5400.
        assertEquals(5400, CalendarWidget.parseDuration("PT1H30M"));
        assertEquals(86400, CalendarWidget.parseDuration("P1D"));
        // 86400 + 3600 + 60 + 1 = 90061.
        assertEquals(90061, CalendarWidget.parseDuration("P1DT1H1M1S"));
        // A week counts seven days: 2 × 7 × 86400 = 1209600.
        assertEquals(1209600, CalendarWidget.parseDuration("P2W"));
        // A bare time marker with no fields gives zero.
        assertEquals(0, CalendarWidget.parseDuration("PT"));
        // Reading stops at the stray x and keeps the 1H already parsed: 3600.
        assertEquals(3600, CalendarWidget.parseDuration("PT1HxM"));
    }
}
