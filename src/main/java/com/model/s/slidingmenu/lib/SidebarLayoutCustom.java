package com.model.s.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextClock;

import com.model.s.launcher.Launcher;
import com.model.s10.launcher.R;
import com.model.slidingmenu.custom.CalendarWidget;
import com.model.slidingmenu.custom.RecentAppsWidget;
import com.model.slidingmenu.custom.ScrollHost;
import com.model.slidingmenu.custom.SidebarEditActivity;
import com.model.slidingmenu.custom.SidebarEditWidget;
import com.model.slidingmenu.custom.ThemeSuggestWidget;
import com.model.slidingmenu.custom.ThemeWallpaperWidget;
import com.model.slidingmenu.custom.WeatherWidgetView;

import app.common.prefs.PrefHelper;

/**
 * The sidebar: one card per key saved by the card editor (file "sidebar_pref_name", key
 * "sidebar_list_cfg", keys joined by ';'), in that order, then the edit card. It is rebuilt by
 * reloadIfPending() once the editor has saved.
 * <p>
 * The calendar card needs the Launcher (it asks it for the calendar permission), so with any other
 * context (the service's floating sidebar) that key is skipped.
 */
public class SidebarLayoutCustom extends ScrollView implements ScrollHost {
    public static boolean reloadPending = true;

    final LinearLayout cards;

    public SidebarLayoutCustom(Context context) {
        super(context);
        setFillViewport(true);
        cards = new LinearLayout(context);
        cards.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        cards.setPadding(pad, pad, pad, pad);
        addView(cards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollHost.watch(this, this);
        build();
    }

    public void reloadIfPending() {
        if (reloadPending) {
            build();
        }
    }

    /**
     * The cards load when their window shows (onWindowVisibilityChanged). The sliding menu is
     * shown and hidden inside one window, so showing it passes the window's visibility on again,
     * and the recent-apps cards load again to list the apps started since.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && isShown()) {
            dispatchWindowVisibilityChanged(getWindowVisibility());
            for (int i = 0; i < cards.getChildCount(); i++) {
                if (cards.getChildAt(i) instanceof RecentAppsWidget) ((RecentAppsWidget) cards.getChildAt(i)).reloadRecents();
            }
        }
    }

    private void build() {
        reloadPending = false;
        cards.removeAllViews();
        Context context = getContext();
        String saved = PrefHelper.getInstance(context).getString("sidebar_pref_name", "sidebar_list_cfg", R.string.sidebar_list_cfg);
        for (String key : saved.split(";")) {
            View card = null;
            switch (key) {
                case "weather":
                case "weather_os14":
                    card = new WeatherWidgetView(context);
                    break;
                case "recent":
                    card = new RecentAppsWidget(context);
                    break;
                case "calendar":
                    if (context instanceof Launcher) {
                        card = new CalendarWidget(context);
                    }
                    break;
                case "theme":
                    ThemeSuggestWidget theme = new ThemeSuggestWidget(context);
                    theme.reload();
                    card = theme;
                    break;
                case "wallpaper":
                    ThemeWallpaperWidget wallpaper = new ThemeWallpaperWidget(context);
                    wallpaper.loadSuggestions();
                    card = wallpaper;
                    break;
                case "clock":
                    card = new AnalogClock(context);
                    break;
                case "text_clock":
                    TextClock textClock = new TextClock(context);
                    textClock.setTextSize(40);
                    textClock.setTextColor(BlurConstraintLayoutWidget.textColorOf(BlurConstraintLayoutWidget.readStyle(context)));
                    card = textClock;
                    break;
                default:
                    // "news" has no card in this program; empty and unknown keys are skipped
                    break;
            }
            if (card != null) {
                addCard(card);
            }
        }
        SidebarEditWidget edit = new SidebarEditWidget(context, null);
        edit.setOnClickListener(v -> SidebarEditActivity.launch(activityStarter(getContext()), false));
        addCard(edit);
    }

    private void addCard(View card) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        cards.addView(card, lp);
    }

    /** Outside an Activity a started screen needs a task of its own. */
    private static Context activityStarter(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                super.startActivity(intent);
            }
        };
    }
}
