/*
 * Shows up to sixteen app shortcuts in a sidebar card: recently used apps first, then fixed
 * launcher entries and apps resolved for common intents. Attaching to a window calls scheduleLoad,
 * which starts RecentAppsLoadTask after a 5 second delay. The task's doInBackground fills fresh
 * primaryApps and secondaryApps lists of at most eight each, and onPostExecute posts
 * RecentAppsUpdateRunnable one second later to hand them to the two adapters. The loaded flag is
 * cleared when a load starts or reloadRecents runs, set only by the update runnable, and read by
 * scheduleLoad to skip reloads.
 */
package com.model.slidingmenu.custom;

import Utils.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.model.s.launcher.FastBitmapDrawable;
import com.model.s.launcher.IconCache;
import com.model.s.launcher.LauncherAppState;
import com.model.s.launcher.ShortcutInfo;
import com.model.s.launcher.Utilities;
import com.model.s.launcher.compat.LauncherActivityInfoCompat;
import com.model.s.launcher.compat.LauncherAppsCompat;
import com.model.s.launcher.compat.UserHandleCompat;
import com.model.s.launcher.data.DrawerSortByFavoriteManager;
import com.model.s.launcher.util.AppUtil;
import com.model.s.slidingmenu.lib.BlurConstraintLayoutWidget;
import com.model.s10.launcher.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecentAppsWidget extends BlurConstraintLayoutWidget implements View.OnClickListener {

    public static final String TAG = RecentAppsWidget.class.getName();

    final TextView titleText;
    final ImageView suggestionIcon;
    final AppCompatImageView moreIcon;

    /**
     * While false, the next attach or reloadRecents schedules another load.
     */
    boolean loaded;
    /**
     * Each list is capped at eight entries by the load task; primaryApps fills first, and
     * secondaryApps only takes entries once primaryApps is full.
     */
    ArrayList<RecentAppsWidget.AppEntry> primaryApps = new ArrayList<>();
    ArrayList<RecentAppsWidget.AppEntry> secondaryApps = new ArrayList<>();
    final AppsAdapter primaryAdapter;
    final AppsAdapter secondaryAdapter;

    /**
     * One grid cell: the shortcut used to launch the app, its label, a component string, and the
     * icon bitmap wrapped in a FastBitmapDrawable at construction.
     */
    static class AppEntry {
        AppEntry(ShortcutInfo shortcutInfo, CharSequence label, String component, Bitmap icon) {
            this.info = shortcutInfo;
            this.title = label;
            this.component = component;
            this.icon = new FastBitmapDrawable(icon);
        }

        ShortcutInfo info;
        CharSequence title;
        FastBitmapDrawable icon;
        String component;
    }

    private final RecyclerView primaryRecycler;
    private final RecyclerView secondaryRecycler;
    private final LinearLayout expandableLayout;
    private boolean expanded;
    private final Context context;
    /**
     * Bound to the looper of the thread that builds the widget; scheduleLoad is the only code here
     * that posts to it, so removeCallbacksAndMessages(null) cancels exactly the pending load.
     */
    private Handler handler = new Handler();

    public RecentAppsWidget(Context context) {
        super(context, null);
        this.context = context;
        loaded = false;
        LayoutInflater.from(context).inflate(R.layout.sidebar_suggestions_widget, this, true);
        primaryRecycler = findViewById(R.id.suggestion_one);
        secondaryRecycler = findViewById(R.id.suggestion_all);
        moreIcon = findViewById(R.id.more_icon);
        moreIcon.setOnClickListener(this);

        primaryRecycler.setItemAnimator(new DefaultItemAnimator());
        secondaryRecycler.setItemAnimator(new DefaultItemAnimator());
        primaryAdapter = new AppsAdapter(this.context, widgetStyle);
        primaryRecycler.setAdapter(primaryAdapter);
        secondaryAdapter = new AppsAdapter(this.context, widgetStyle);
        secondaryRecycler.setAdapter(secondaryAdapter);
        // Both lists use a four-column grid, so eight entries fill two rows.
        primaryRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        secondaryRecycler.setLayoutManager(new GridLayoutManager(context, 4));

        suggestionIcon = findViewById(R.id.suggestion_icon);
        titleText = findViewById(R.id.widget_text);
        Integer.toHexString(getWidgetTextColor());
        titleText.setTextColor(getWidgetTextColor());
        expandableLayout = findViewById(R.id.expandable_layout);
        // Outside the iOS style the header icon and title are removed and the expandable area
        // loses its bottom padding; the update runnable leaves them alone in that case.
        if (!Utilities.IS_IOS_LAUNCHER) {
            suggestionIcon.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            expandableLayout.setPadding(expandableLayout.getPaddingLeft(), expandableLayout.getPaddingTop(), expandableLayout.getPaddingRight(), 0);
        }
        moreIcon.setColorFilter(getWidgetTextColor());
        // getWidgetAlpha is used as a 0–1 fraction, scaled by 255 for the drawable's integer
        // alpha; e.g. 0.6 gives 153, while the title text takes the fraction directly.
        moreIcon.getDrawable().setAlpha((int) (getWidgetAlpha() * 255));
        titleText.setAlpha(getWidgetAlpha());
    }

    private void scheduleLoad() {
        // Skips only when a load has already finished with a non-empty primary list; e.g.
        // attaching again after a load that produced entries does nothing.
        if (!loaded || !AppUtils.isNotEmpty(primaryApps)) {
            // Cancels any still-pending load, so repeated attaches within five seconds start only
            // one task.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                // Cleared as the task starts, so a detach and reattach during the load schedules
                // another one.
                loaded = false;
                // The task holds the widget only through a weak reference, so a widget dropped
                // during the load is not kept alive and nothing is posted back to it.
                new RecentAppsLoadTask(this).execute();
            }, 5000);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleLoad();
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.more_icon) {
            // Each tap flips the state; the arrow turns to 90 degrees when opening and back to 0
            // when closing, over 268 ms, and setViewExpanded receives the secondary grid with the
            // new state.
            expanded = !expanded;
            if (expanded) {
                moreIcon.animate().rotation(90).setDuration(268).start();
                setViewExpanded(secondaryRecycler, true);
            } else {
                moreIcon.animate().rotation(0).setDuration(268).start();
                setViewExpanded(secondaryRecycler, false);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending load; onAttachedToWindow schedules it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void refresh(boolean force) {
        super.refresh(force);
        // The force flag is passed on to both adapters after the superclass refresh.
        if (primaryAdapter != null) primaryAdapter.refreshAll(force);
        if (secondaryAdapter != null) secondaryAdapter.refreshAll(force);
    }

    /** Loads the lists again, also after a finished load. */
    public void reloadRecents() {
        // Clearing loaded first makes scheduleLoad go ahead even when the primary list already has
        // entries.
        loaded = false;
        scheduleLoad();
    }

    /**
     * Builds the lists off the UI thread and returns the entry count for onPostExecute; with the
     * raw AsyncTask type both travel as Object.
     */
    static class RecentAppsLoadTask extends AsyncTask {

        WeakReference<RecentAppsWidget> widgetRef;

        RecentAppsLoadTask(RecentAppsWidget widget) {
            widgetRef = new WeakReference<>(widget);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Stays null only when the widget was already collected, and then onPostExecute posts
            // nothing.
            Integer count = null;
            RecentAppsWidget widget = widgetRef.get();
            if (widget != null) {
                count = 0;
                try {
                    // New lists: the adapters keep reading the old ones until RecentAppsUpdateRunnable
                    // hands these over on the UI thread.
                    widget.primaryApps = new ArrayList<>();
                    widget.secondaryApps = new ArrayList<>();
                    // Each string is parsed with ComponentName.unflattenFromString; the loop stops
                    // on its own once both lists hold eight entries.
                    List<String> recentList = DrawerSortByFavoriteManager.getInstance(widget.context).getRecentsFavoriteList(-1);
                    IconCache iconCache = LauncherAppState.getInstance().getIconCache();
                    if (recentList.size() > 0) {
                        LauncherAppsCompat appsCompat = LauncherAppsCompat.getInstance(widget.context);
                        ShortcutInfo shortcutInfo = null;
                        for (int i = 0; i < recentList.size(); i++) {
                            Intent intent = new Intent(Intent.ACTION_MAIN, null);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // A string that does not parse is skipped without being counted,
                            // leaving fewer cells.
                            ComponentName componentName = ComponentName.unflattenFromString(recentList.get(i));
                            if (componentName != null) {
                                shortcutInfo = new ShortcutInfo();
                                intent.setComponent(componentName);
                                iconCache.getTitleAndIcon(shortcutInfo, componentName, appsCompat.resolveActivity(intent, UserHandleCompat.myUserHandle()), UserHandleCompat.myUserHandle(), false, false);
                                // NEW_TASK lets the stored intent start an activity from a context
                                // that is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                shortcutInfo.intent = intent;
                                // componentName.toString() gives the ComponentInfo{...} form, not
                                // the flattened string read from the recents list.
                                AppEntry appEntry = new AppEntry(shortcutInfo, shortcutInfo.title, componentName.toString(), shortcutInfo.getIcon(iconCache));
                                // Primary fills first; e.g. with ten valid recents, eight go to
                                // primaryApps, two to secondaryApps, and count is 10. Recents
                                // beyond sixteen are not stored.
                                if (widget.primaryApps.size() < 8) {
                                    widget.primaryApps.add(appEntry);
                                    count++;
                                } else if (widget.secondaryApps.size() < 8) {
                                    widget.secondaryApps.add(appEntry);
                                    count++;
                                }
                                // With both lists full, no further recent could be stored, so the
                                // scan ends.
                                if (widget.primaryApps.size() >= 8 && widget.secondaryApps.size() >= 8) {
                                    break;
                                }
                            }
                        }
                    }
                    // The fixed entries are added only while secondaryApps has room. E.g. with
                    // three recents, the settings and theme entries bring primaryApps to five, and
                    // up to six resolved apps fill the last three primary slots and then spill
                    // into secondaryApps.
                    if (widget.secondaryApps.size() < 8) {
                        ShortcutInfo shortcutInfo = new ShortcutInfo();
                        shortcutInfo.title = widget.context.getResources().getString(R.string.launcher_setting);
                        // The settings and theme entries point at this launcher's own package,
                        // with titles and icons taken from this app's resources.
                        shortcutInfo.intent = AppUtil.getIntent("com.model.s10.launcher", "launcher_setting");
                        shortcutInfo.setIcon(Utilities.createIconBitmap(widget.context.getResources().getDrawable(R.drawable.ios_theme_launcher_setting),
                                widget.context));

                        AppEntry appEntry = new AppEntry(shortcutInfo, shortcutInfo.title, "com.model.s10.launcher",
                                shortcutInfo.getIcon(iconCache));
                        if (widget.primaryApps.size() < 8) {
                            widget.primaryApps.add(appEntry);
                        } else if (widget.secondaryApps.size() < 8) {
                            widget.secondaryApps.add(appEntry);
                        }
                        count++;

                        shortcutInfo = new ShortcutInfo();
                        shortcutInfo.title = widget.context.getResources().getString(R.string.theme);
                        shortcutInfo.intent = AppUtil.getIntent("com.model.s10.launcher", "theme");
                        shortcutInfo.setIcon(Utilities.createIconBitmap(widget.context.getResources().getDrawable(R.drawable.ios_theme_themes),
                                widget.context));

                        appEntry = new AppEntry(shortcutInfo, shortcutInfo.title, "com.model.s10.launcher",
                                shortcutInfo.getIcon(iconCache));
                        if (widget.primaryApps.size() < 8) {
                            widget.primaryApps.add(appEntry);
                        } else if (widget.secondaryApps.size() < 8) {
                            widget.secondaryApps.add(appEntry);
                        }
                        count++;

                        PackageManager pm = widget.getContext().getPackageManager();

                        // A null intent from any of these helpers just skips that entry.
                        Intent intentGallery = AppUtil.getGalleryIntent(pm);
                        if (intentGallery != null) {
                            count = addIntentApp(widget, iconCache, intentGallery, count);
                        }

                        Intent intentCalender = AppUtil.getCalenderIntent(pm);
                        if (intentCalender != null) {
                            count = addIntentApp(widget, iconCache, intentCalender, count);
                        }

                        Intent intentCamera = AppUtil.getCameraIntent(pm);
                        if (intentCamera != null) {
                            count = addIntentApp(widget, iconCache, intentCamera, count);
                        }

                        Intent intentEmail = AppUtil.getEmailIntent(pm);
                        if (intentEmail != null) {
                            count = addIntentApp(widget, iconCache, intentEmail, count);
                        }

                        Intent intentMusic = AppUtil.getMusicIntent(pm);
                        if (intentMusic != null) {
                            count = addIntentApp(widget, iconCache, intentMusic, count);
                        }

                        Intent intentGP = AppUtil.getGPIntent();
                        if (intentGP != null) {
                            count = addIntentApp(widget, iconCache, intentGP, count);
                        }
                    }
                } catch (Exception e) {
                    // keep the entries collected before the failure
                }
            }
            // Returns the boxed count, or null; a failure in the try block still returns the count
            // reached so far.
            return count;
        }

        /**
         * Resolves the intent for the current user. When an activity with a component matches, it
         * pins the intent to that component, adds the entry to the first list with room and
         * returns count plus one. Otherwise count comes back unchanged.
         */
        private int addIntentApp(RecentAppsWidget widget, IconCache iconCache, Intent intent, int count) {
            LauncherActivityInfoCompat infoCompat = LauncherAppsCompat.getInstance(widget.context).resolveActivity(intent, UserHandleCompat.myUserHandle());
            if (infoCompat != null && infoCompat.getComponentName() != null) {
                ShortcutInfo shortcutInfo = new ShortcutInfo();
                // Setting the component on the helper's intent makes a later launch go straight to
                // the resolved activity.
                intent.setComponent(infoCompat.getComponentName());
                shortcutInfo.intent = intent;
                iconCache.getTitleAndIcon(shortcutInfo, infoCompat.getComponentName(), infoCompat, UserHandleCompat.myUserHandle(), false, false);
                AppEntry appEntry = new AppEntry(shortcutInfo, shortcutInfo.title, infoCompat.getComponentName().toString(),
                        shortcutInfo.getIcon(iconCache));
                if (widget.primaryApps.size() < 8) {
                    widget.primaryApps.add(appEntry);
                } else if (widget.secondaryApps.size() < 8) {
                    widget.secondaryApps.add(appEntry);
                }
                count++;
            }
            return count;
        }

        /**
         * Runs on the UI thread; instead of applying the result here, it posts it to the widget
         * one second later.
         */
        @Override
        protected void onPostExecute(Object object) {
            Integer count = (Integer) object;
            super.onPostExecute(object);
            RecentAppsWidget widget = widgetRef.get();
            if (widget != null) {
                widget.postDelayed(new RecentAppsUpdateRunnable(this, count, widget), 1000);
            }
        }
    }
}
