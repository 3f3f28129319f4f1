/*
 * Draws a month grid for the current month and a list of up to about five calendar events for
 * today, inside a launcher widget. When the window becomes visible, the grid labels are rebuilt
 * and refreshEvents starts loadEvents. loadEvents checks the READ_CALENDAR permission and runs
 * queryEvents on a background task. queryEvents reads the calendar provider, expands recurring
 * events with the rfc5545 library, sorts the result and posts it to the UI thread. onMeasure
 * derives the cell and row sizes that the two adapters read when they bind, and clicks either
 * request the permission or open the calendar app.
 */
package com.model.slidingmenu.custom;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liblauncher.util.TaskRunner;
import com.model.s.launcher.Launcher;
import com.model.s.launcher.Utilities;
import com.model.s.launcher.util.AppUtil;
import com.model.s.widget.WidgetBase;
import com.model.s10.launcher.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

public class CalendarWidget extends WidgetBase implements View.OnClickListener {
    private TextView monthLabel;
    private TextView dayLabel;

    private RecyclerView scheduleList;
    private ScheduleAdapter scheduleAdapter;
    private TextView permissionHint;
    private View calendarParent;
    private RecyclerView dayList;
    private DayAdapter dayAdapter;

    public CalendarWidget(Context context) {
        super(context);
    }

    /**
     * Only the width comes from the parent. The height follows from the cell size: the day grid
     * uses 88% of half the width, and rows grow so that cells are at least as tall as they are
     * wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is UNSPECIFIED, so only the width is taken from the parent. The height
        // is worked out below from the cell sizes.
        super.onMeasure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);

        int oldDayHeight;
        int measuredHeight = this.getMeasuredHeight();
        int measuredWidth = this.getMeasuredWidth();

        // layoutParams and contentParams are the same object, so the width and height read back
        // below are this view's measured size.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
        layoutParams.height = measuredHeight;
        layoutParams.width = measuredWidth;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams contentParams = this.contentView.getLayoutParams();
        int height = contentParams.height;
        int width = contentParams.width;
        oldDayHeight = dayHeight;

        // width / 2 is integer division before the 0.88 factor, so a width of 1000 gives 500 *
        // 0.88 / 7 = 62.
        dayWidth = (int) (width / 2 * 0.88 / 7);
        // dayLabels includes the seven header letters, so 42 cells means a header plus five weeks
        // (6 rows) and anything larger means six weeks (7 rows); before the labels are built, the
        // list is empty and 6 is used.
        int count = this.dayLabels.size() > 42 ? 7 : 6;

        // With height 400, a 40 px month label and 6 rows, the cell height is (352 - 40) / 6 = 52,
        // which is below 62, so the block below adds (62 - 52) * 6 = 60 and the height becomes
        // 460.
        dayHeight = (int) ((height * 0.88 - monthLabel.getMeasuredHeight()) / count);
        int extraHeight = 0;
        if (dayHeight < dayWidth) {
            // cells stay square, so the widget grows by the missing height of every row
            extraHeight = (dayWidth - dayHeight) * (dayLabels.size() > 42 ? 7 : 6);
            dayHeight = dayWidth;
        }
        height = layoutParams.height + extraHeight;

        contentParams.height = height;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        this.contentView.measure(widthMeasureSpec, heightMeasureSpec);
        // calendarParent gets the same exact specs as contentView, so the grid area matches the
        // grown height.
        calendarParent.measure(widthMeasureSpec, heightMeasureSpec);

        int oldItemHeight = this.scheduleItemHeight;
        // Three schedule rows fill 88% of the final height, for example 460 * 0.88 / 3 = 134.
        scheduleItemHeight = (int) (height * 0.88 / 3);

        // The binders copy dayWidth, dayHeight and scheduleItemHeight into item layout params, so
        // already bound items are rebound only when these values change.
        if (oldDayHeight != dayHeight && dayAdapter != null) {
            dayAdapter.notifyDataSetChanged();
        }
        if (oldItemHeight != scheduleItemHeight && scheduleAdapter != null) {
            scheduleAdapter.notifyDataSetChanged();
        }
        // The reported height includes extraHeight, so the widget can end up taller than the size
        // the parent offered.
        this.setMeasuredDimension(measuredWidth, height);
    }

    /**
     * Converts an RFC 5545 style duration such as "P1DT2H30M" into seconds by consuming it left to
     * right: days, then weeks, hours, minutes and seconds. Each unit returns early when it ends
     * the string. For "PT1H30M" the result is (1 * 60 + 30) * 60 = 5400.
     */
    public static int parseDuration(String duration) {
        // Strings shorter than three characters, such as "P" or "PT", count as zero seconds.
        if (duration.length() < 3) {
            return 0;
        }
        int days = 0;
        int week = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        // get rid of leading P (which indicates "period")
        if (duration.startsWith("P")) {
            duration = duration.substring(1);
        }
        try {
            // When a time part exists, only a number directly followed by D before the T is read,
            // then parsing continues after the T; "P1DT2H" gives days = 1 and then "2H".
            int ind = duration.indexOf("T");
            if (ind >= 0) {
                // only a day count is read in front of the time part
                if (ind > 0 && duration.charAt(ind - 1) == 'D') {
                    days = Integer.parseInt(duration.substring(0, ind - 1));
                }
                // A trailing T, as in "P1DT", returns just the days.
                if (ind == duration.length() - 1) {
                    return (((week * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(ind + 1);
            } else {
                // Without a T, a day count may still lead, so "P1D" returns 86400.
                ind = duration.indexOf("D");
                if (ind > 0) {
                    days = Integer.parseInt(duration.substring(0, ind));
                    if (ind == duration.length() - 1) {
                        return (((week * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                    }
                    duration = duration.substring(ind + 1);
                }
            }
            // Weeks count as seven days, so "P2W" returns 14 * 86400 = 1209600.
            ind = duration.indexOf("W");
            if (ind > 0) {
                week = Integer.parseInt(duration.substring(0, ind));
                if (ind == duration.length() - 1) {
                    return (((week * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(ind + 1);
            }
            ind = duration.indexOf("H");
            if (ind > 0) {
                hours = Integer.parseInt(duration.substring(0, ind));
                if (ind == duration.length() - 1) {
                    return (((week * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(ind + 1);
            }
            ind = duration.indexOf("M");
            if (ind > 0) {
                minutes = Integer.parseInt(duration.substring(0, ind));
                if (ind >= duration.length() - 1) {
                    // "PT3M" -> 3m
                    return (((week * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
                }
                duration = duration.substring(ind + 1);
            }
            ind = duration.indexOf("S");
            if (ind > 0) {
                seconds = Integer.parseInt(duration.substring(0, ind));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // weeks, days, hours and minutes folded into seconds
        return (((week * 7 + days) * 24 + hours) * 60 + minutes) * 60 + seconds;
    }

    private Typeface typeface;

    @Override
    public String getTitle() {
        return getResources().getString(R.string.os_calendar);
    }

    /**
     * The permission check applies only on API 23 and up. Below that, the query always runs.
     */
    final void loadEvents(final long startDate) {
        boolean hasPermission = true;
        if (Utilities.ATLEAST_MARSHMALLOW) {
            hasPermission = getContext().checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                if (permissionHint != null) {
                    // Once permission is granted, the hint view is removed from its parent and the
                    // field is nulled, so later calls skip this block.
                    ViewGroup parent = (ViewGroup) permissionHint.getParent();

                    if (parent != null) {
                        parent.removeView(permissionHint);
                        permissionHint = null;
                    }
                }
            } else {
                // Without permission, no query runs, and the events list keeps whatever it held
                // before.
                if (permissionHint != null) {
                    permissionHint.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        // queryEvents hands the new events to this view's thread with post() and notifies there.
        TaskRunner.execute(() -> queryEvents(startDate), null);
    }

    /**
     * Rebuilds the event list for the day starting at startDate. Any exception is swallowed
     * and leaves the current events untouched.
     */
    private void queryEvents(final long startDate) {
        // Run query
        Cursor cursor = null;
        Cursor brandCursor = null;
        final ArrayList<ScheduleEvent> tempEvents;
        try {
            tempEvents = new ArrayList<>();
            // Column indexes 0 to 5 read from the cursor below follow this order: title, color,
            // start, end, rule, duration.
            String[] REMINDERS_PROJECTION = new String[]{
                    CalendarContract.Events.TITLE, CalendarContract.Events.CALENDAR_COLOR,
                    CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                    CalendarContract.Events.RRULE, CalendarContract.Events.DURATION,
            };
            // Under SQL null rules, any row whose rrule is set and is not "0" matches regardless
            // of date; rows without a rule match only if they lie wholly inside [startDate,
            // startDate + one day].
            String selection = "rrule != ? or (dtstart >= ? and dtend <= ? )";
            // 86400000 ms is one day, so the window is [startDate, startDate + 1 day].
            String[] selectionArgs = new String[]{"0", startDate + "", (startDate + 86400000l) + ""};
            String sortby = CalendarContract.Events.TITLE;

            // On API 30 and up, the same selection, arguments and sort order go through the Bundle
            // form of query, using the framework's SQL selection keys.
            if (Utilities.ATLEAST_R) {
                Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                ContentResolver cr = getContext().getContentResolver();
                Bundle queryArgs = new Bundle();
                queryArgs.putString("android:query-arg-sql-selection", selection);
                queryArgs.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
                queryArgs.putString("android:query-arg-sql-sort-order", sortby);
                cursor = cr.query(builder.build(), REMINDERS_PROJECTION, queryArgs, null);
                // On devices whose brand is realme, a second provider is queried with the same
                // arguments, and its rows are appended after the main ones.
                if ("realme".equalsIgnoreCase(Build.BRAND)) {
                    builder = Uri.parse("content://com.coloros.calendar/events").buildUpon();
                    brandCursor = cr.query(builder.build(), REMINDERS_PROJECTION, queryArgs, null);
                }
            } else {
                cursor = getContext().getContentResolver()
                        .query(CalendarContract.Events.CONTENT_URI, REMINDERS_PROJECTION,
                                selection, selectionArgs, sortby);
            }
            // Retrieve the result
            String title, color, rrule, duration;
            long startTime, endTime;
            DateFormat timeFormat;

            if (cursor != null) {
                // SimpleDateFormat uses the device's default time zone, so "HH:mm" shows local
                // wall-clock times.
                timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                while (cursor.moveToNext()) {
                    title = cursor.getString(0);
                    color = cursor.getString(1);
                    startTime = cursor.getLong(2);
                    endTime = cursor.getLong(3);
                    rrule = cursor.getString(4);
                    duration = cursor.getString(5);

                    String timeText = null;
                    // Rows without a title are skipped and do not count toward the limit.
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    // For a row with no rrule, the stored start and end are kept. A time range is
                    // shown only when the start is after startDate, the length is nonzero and
                    // the length is not exactly one day.
                    if (TextUtils.isEmpty(rrule)) {
                        // all-day and zero-length events get no time range
                        if (startTime > startDate
                                && startTime != endTime
                                && (endTime - startTime != 24l * 60l * 60l * 1000l)) {
                            timeText = timeFormat.format(new Date(startTime)) + " - " + timeFormat.format(new Date(endTime));
                        }
                    } else {
                        try {
                            // An InvalidRecurrenceRuleException here drops this event. When
                            // hasNext() is false, the event is kept with its stored start and no time text.
                            RecurrenceRuleIterator rcur = new RecurrenceRule(rrule).iterator(new DateTime(startTime));
                            // Occurrences before startDate are skipped, so the next one is the
                            // first at or after the start of the window.
                            rcur.fastForward(startDate);
                            if (rcur.hasNext()) {
                                startTime = rcur.nextDateTime().getTimestamp();
                                // setHours(0) only clears the hour. The upper bound is the same
                                // day's 00:mm plus one day, and starts before startDate are
                                // dropped.
                                Date dayStart = new Date(startDate);
                                dayStart.setHours(0);
                                if (startTime < startDate
                                        || startTime > dayStart.getTime() + 86400000L) {
                                    continue;
                                }
                                // The end comes from DURATION, not DTEND. Starting at 09:00 with
                                // "PT1H30M" gives 5400 s and the text "09:00 - 10:30". Without a
                                // duration, no time text is set.
                                if (!TextUtils.isEmpty(duration)) {
                                    int seconds = parseDuration(duration);
                                    endTime = startTime + seconds * 1000L;
                                    timeText = timeFormat.format(new Date(startTime)) + " - " + timeFormat.format(new Date(endTime));
                                }
                            }
                        } catch (InvalidRecurrenceRuleException e) {
                            continue;
                        }
                    }
                    // The first cursor stops once five events are collected.
                    tempEvents.add(new ScheduleEvent(title, timeText, color, startTime));
                    if (tempEvents.size() >= 5) {
                        break;
                    }
                }
                cursor.close();
            }

            // Rows from the brand provider go through the same filtering and time-text rules as
            // the main cursor.
            if (brandCursor != null) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                while (brandCursor.moveToNext()) {
                    title = brandCursor.getString(0);
                    color = brandCursor.getString(1);
                    startTime = brandCursor.getLong(2);
                    endTime = brandCursor.getLong(3);
                    rrule = brandCursor.getString(4);
                    duration = brandCursor.getString(5);

                    String timeText = null;
                    if (TextUtils.isEmpty(title)) {
                        continue;
                    }
                    if (TextUtils.isEmpty(rrule)) {
                        if (startTime > startDate
                                && startTime != endTime
                                && (endTime - startTime != 24l * 60l * 60l * 1000l)) {
                            timeText = timeFormat.format(new Date(startTime)) + " - " + timeFormat.format(new Date(endTime));
                        }
                    } else {
                        try {
                            RecurrenceRuleIterator rcur = new RecurrenceRule(rrule).iterator(new DateTime(startTime));
                            rcur.fastForward(startDate);
                            if (rcur.hasNext()) {
                                startTime = rcur.nextDateTime().getTimestamp();
                                Date dayStart = new Date(startDate);
                                dayStart.setHours(0);
                                if (startTime < startDate
                                        || startTime > dayStart.getTime() + 86400000L) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(duration)) {
                                    int seconds = parseDuration(duration);
                                    endTime = startTime + seconds * 1000L;
                                    timeText = timeFormat.format(new Date(startTime)) + " - " + timeFormat.format(new Date(endTime));
                                }
                            }
                        } catch (InvalidRecurrenceRuleException e) {
                            continue;
                        }
                    }

                    tempEvents.add(new ScheduleEvent(title, timeText, color, startTime));
                    // This check runs after each add, so the brand rows stop once the combined
                    // list holds five or more.
                    if (tempEvents.size() >= 5) {
                        break;
                    }
                }
                brandCursor.close();
            }

            // An empty result becomes a single placeholder row, whose color 0 makes the binder
            // hide the color mark.
            if (tempEvents.size() == 0) {
                tempEvents.add(new ScheduleEvent(getResources().getString(R.string.calendar_no_events_this_week)));
            }

            // Events are ordered by start time, which replaces the title order used by the query.
            Collections.sort(tempEvents, (g1, g2) -> Long.compare(g1.startTime, g2.startTime));
            // The new list is handed to the UI thread, the only one that changes or reads events,
            // and the adapter is notified in the same step.
            post(() -> {
                events.clear();
                events.addAll(tempEvents);
                if (scheduleAdapter != null) {
                    scheduleAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * today holds the day of the month and is set when the window becomes visible. The day binder
     * compares it as text against each label.
     */
    int today = 0;
    /**
     * dayLabels holds the grid cells in row order: seven weekday letters, then blanks for the days
     * before the 1st, the day numbers, and blanks filling the last row.
     */
    ArrayList<String> dayLabels = new ArrayList();
    /**
     * events is only changed inside the posted runnable in queryEvents. The schedule adapter reads
     * it.
     */
    private final ArrayList<ScheduleEvent> events = new ArrayList();

    /**
     * ScheduleEvent is one schedule row: a title, an optional "HH:mm - HH:mm" text, an ARGB color
     * (0 means no mark) and a start time used for sorting.
     */
    private class ScheduleEvent {
        String title;
        String timeText;
        int color;
        long startTime;

        /**
         * Used for the placeholder row. Color and start time stay 0 and timeText stays null.
         */
        ScheduleEvent(String title) {
            this.title = title;
        }

        ScheduleEvent(String title, String timeText, String color, long startTime) {
            this.title = title;
            this.timeText = timeText;
            // The provider's color column is parsed as a decimal int. A null or non-numeric value
            // falls back to opaque 0xffff2222.
            try {
                this.color = Integer.parseInt(color);
            } catch (Exception e) {
                e.printStackTrace();
                this.color = 0xffff2222;
            }
            this.startTime = startTime;
        }

    }

    /**
     * Date.setHours(0) keeps the minutes, seconds and milliseconds of now, so at 14:37:12 the
     * start passed on is 00:37:12 local time.
     */
    @Override
    public void refreshEvents() {
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        loadEvents(date.getTime());
    }

    private class ScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView durationView;
        ImageView colorView;
        LinearLayout container;
        int containerMargin;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.schedule_title);
            container = (LinearLayout) itemView.findViewById(R.id.schedule_container);
            // The margin from the inflated layout is saved so the binder can restore it after
            // setting it to 0 for a row without a color.
            containerMargin = container != null ? ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).leftMargin : 0;
            durationView = (TextView) itemView.findViewById(R.id.schedule_duration);
            colorView = (ImageView) itemView.findViewById(R.id.schedule_color);
        }
    }

    int scheduleItemHeight = 0;

    /**
     * ScheduleAdapter binds events into rows whose height is scheduleItemHeight, set by onMeasure.
     */
    private class ScheduleAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

        ScheduleAdapter() {

        }

        @Override
        public int getItemCount() {
            synchronized (events) {
                return events.size();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ScheduleViewHolder holder, final int position) {
            // The row height is reapplied on each bind, which is why onMeasure notifies this
            // adapter when the height changes.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = CalendarWidget.this.scheduleItemHeight;

            holder.itemView.setLayoutParams(lp);
            // Every row sends clicks to the widget's onClick, which opens the calendar or asks for
            // permission.
            holder.itemView.setOnClickListener(CalendarWidget.this);

            final ScheduleEvent item = events.get(position);
            holder.titleView.setText(item.title);
            holder.titleView.setTypeface(typeface);

            if (TextUtils.isEmpty(item.timeText)) {
                holder.durationView.setVisibility(View.GONE);
            } else {
                holder.durationView.setVisibility(View.VISIBLE);
                holder.durationView.setText(item.timeText);
            }

            // Color 0 hides the color mark and removes the container's left margin, so the title
            // lines up with the edge.
            if (item.color == 0) {
                holder.colorView.setVisibility(View.GONE);
                if (holder.container != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
                    params.leftMargin = 0;
                }
            } else {
                holder.colorView.setColorFilter(item.color);
                holder.colorView.setVisibility(View.VISIBLE);
                if (holder.container != null) {
                    // a holder reused from the placeholder gets the layout's margin back
                    ((ViewGroup.MarginLayoutParams) holder.container.getLayoutParams()).leftMargin = holder.containerMargin;
                }
            }
        }


        @Override
        @NonNull
        public ScheduleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ScheduleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.widget_ios_calendar_schedule_item, parent, false));
        }

    }

    int dayWidth = 0;
    int dayHeight = 0;

    /**
     * The item layout's root must be a TextView, since itemView is cast to one directly.
     */
    class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView;
        }
    }

    class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {

        DayAdapter() {
        }

        @Override
        public int getItemCount() {
            // The count includes the header letters and blanks, not just the days of the month.
            return dayLabels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, final int position) {
            ViewGroup.LayoutParams lp = holder.dayText.getLayoutParams();
            // getAdapterPosition returns -1 for a holder no longer in the adapter, so clicks on
            // such a holder do nothing. Any failure to start the calendar is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index >= 0) {
                        try {
                            Intent calenderIntent = AppUtil.getCalenderIntent(getContext().getPackageManager());
                            getContext().startActivity(calenderIntent);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // Cell sizes come from onMeasure, which rebinds the grid when dayHeight changes.
            lp.width = dayWidth;
            lp.height = dayHeight;
            holder.dayText.setLayoutParams(lp);
            holder.dayText.setText(new StringBuilder("").append(dayLabels.get(position)).toString());

            // Columns 0 and 6 are Sunday and Saturday under the S M T W T F S header. They use the
            // normal face, and weekdays are bold.
            int column = position % 7;
            if (column != 0 && column != 6) {
                holder.dayText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.dayText.setTypeface(Typeface.DEFAULT);
            }
            // Header letters and blank cells never equal a number, so only the cell for today gets
            // the selector background and white text.
            if (TextUtils.equals(new StringBuilder().append(today).append("").toString(), dayLabels.get(position))) {
                holder.dayText.setTextColor(Color.WHITE);
                holder.dayText.setBackgroundDrawable(getResources().getDrawable(R.drawable.os_calendar_day_selector));
            } else {
                holder.dayText.setBackgroundDrawable(null);
                holder.dayText.setTextColor(Color.BLACK);
            }
        }

        @Override
        @NonNull
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_ios_calendar_day_item, parent, false);
            return new DayViewHolder(view);
        }

    }

    /**
     * Builds the widget views once: a white card, the 4x2 layout, the day grid and the schedule
     * list. Sizes come later from onMeasure.
     */
    @Override
    protected void initViews() {
        super.initViews();

        contentView.setBgColor(Color.WHITE);
        contentView.setTint(Color.WHITE);

        // The layout is inflated straight into contentView, so the findViewById calls below locate
        // its children.
        LayoutInflater.from(context).inflate(R.layout.widget_ios_calendar_layout4x2, contentView);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentView.getMeasuredHeight();
        calendarParent = findViewById(R.id.calendar_parent);
        monthLabel = (TextView) findViewById(R.id.calendar_week);
        dayLabel = (TextView) findViewById(R.id.calendar_day);
        permissionHint = (TextView) findViewById(R.id.schedule_permission);

        // The asset font is used for the large day number and for each schedule title.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Aileron-Bold.ttf");
        if (dayLabel != null) {
            dayLabel.setTypeface(typeface);
        }

        scheduleList = (RecyclerView) findViewById(R.id.calendar_schedule);
        dayList = (RecyclerView) findViewById(R.id.calendar_day_rv);
        // The grid has seven columns, one per weekday, and never scrolls, so every cell must fit
        // in the measured height.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        dayAdapter = new DayAdapter();
        dayList.setLayoutManager(gridLayoutManager);
        dayList.setAdapter(dayAdapter);


        scheduleAdapter = new ScheduleAdapter();
        // The schedule list scrolls only when it has more than the three rows that fit in the
        // measured height.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return events.size() > 3;
            }
        };

        scheduleList.setLayoutManager(linearLayoutManager);
        scheduleList.setAdapter(scheduleAdapter);

        // The base title is hidden. Tapping the permission hint goes through onClick, which
        // requests READ_CALENDAR.
        titleView.setVisibility(View.GONE);
        permissionHint.setOnClickListener(this);
    }

    /**
     * Each time the window becomes visible, the month, day number and grid are rebuilt from the
     * current date and the events are reloaded, so the display follows date changes.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            Calendar cal = Calendar.getInstance();
            today = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int todayWeekday = cal.get(Calendar.DAY_OF_WEEK);

            if (dayLabel != null) {
                dayLabel.setText("" + today);
            }

            // Month names are fixed English capitals, whatever the locale. Calendar.MONTH can be
            // 12 (UNDECIMBER), which is past the array, so that case leaves the label unchanged.
            String[] monthNames = new String[]{"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
            if (month < 12) {
                monthLabel.setText(monthNames[month]);
            }

            final int daysPerWeek = 7;
            // Clearing first keeps the list from growing on repeated visibility changes. The seven
            // letters form the header row.
            dayLabels.clear();
            dayLabels.add("S");
            dayLabels.add("M");
            dayLabels.add("T");
            dayLabels.add("W");
            dayLabels.add("T");
            dayLabels.add("F");
            dayLabels.add("S");
            // number of empty cells before the first day of the month
            int pre = ((todayWeekday - today % daysPerWeek) % daysPerWeek + daysPerWeek) % daysPerWeek;
            int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            int total = days + pre;
            // This is ceiling division. With 31 days and pre = 3, total is 34, giving 5 rows and
            // 42 cells including the header, which is the six-row case in onMeasure.
            int rowCount = total / daysPerWeek + (total % daysPerWeek > 0 ? 1 : 0);
            // cells of all rows plus the header row
            rowCount = rowCount * daysPerWeek + daysPerWeek;

            // Cells from index 7 + pre receive 1 up to the number of days in the month. All other
            // cells after the header are empty strings.
            int ind = 1;
            for (int i = daysPerWeek; i < rowCount; i++) {
                if (i >= (pre + daysPerWeek) && ind <= days) {
                    dayLabels.add(ind + "");
                    ind++;
                } else {
                    dayLabels.add("");
                }
            }
            // The grid is notified before the events reload, and onMeasure reads the new label
            // count on the next layout pass.
            dayAdapter.notifyDataSetChanged();
            refreshEvents();
        }
        // The parent call runs for every visibility value, after the rebuild when the window is
        // visible.
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Handles taps on schedule rows and on the permission hint.
     */
    @Override
    public void onClick(View v) {
        boolean hasPermission = true;
        if (Utilities.ATLEAST_MARSHMALLOW) {
            hasPermission = context.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                // Without permission, only the request is made and this widget is
                // stored on the context. The calendar is not opened.
                context.requestPermissions(
                        new String[]{Manifest.permission.READ_CALENDAR}, Launcher.REQUEST_CALENDAR_PERMISSION);
                context.mPermissionReqBaseView = this;
                return;
            }
        }
        try {
            // With permission granted, or below API 23, the calendar app is opened, and any
            // failure to start it is ignored.
            Intent calenderIntent = AppUtil.getCalenderIntent(context.getPackageManager());

            context.startActivity(calenderIntent);
        } catch (Exception e) {

        }
    }
}
