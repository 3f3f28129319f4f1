/*
 * Sidebar card that shows suggested themes and wallpapers in a horizontal list, and opens the
 * store from its header or arrow. The themes and wallpapers lists go to SuggestionsAdapter by
 * reference. reload hands this widget to two tasks and their refresh callbacks, run through
 * TaskExecutor. A broadcast receiver, registered while the card is attached, calls reload whenever
 * its action arrives, and it is unregistered on detach.
 */
package com.model.slidingmenu.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.launcher.theme.store.KKStoreTabHostActivity;
import com.launcher.theme.store.model.ThemeItem;
import com.launcher.theme.store.model.WallpaperItem;
import com.model.s.launcher.databinding.SidebarSuggestionsThemeWallpaperBinding;
import com.model.s.slidingmenu.lib.BlurConstraintLayoutWidget;
import com.model.s10.launcher.R;

import java.util.ArrayList;

public class ThemeSuggestWidget extends BlurConstraintLayoutWidget implements View.OnClickListener {

    public final SidebarSuggestionsThemeWallpaperBinding binding;
    Context context;
    Handler handler;
    BroadcastReceiver receiver;
    final SuggestionsAdapter adapter;

    final ArrayList<ThemeItem> themes = new ArrayList<>();
    final ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * These fields are aliases, not copies: themeSuggestions and themes are the same list object,
     * and likewise for the wallpaper fields.
     */
    final ArrayList<ThemeItem> themeSuggestions = themes;
    final ArrayList<WallpaperItem> wallpaperSuggestions = wallpapers;

    public ThemeSuggestWidget(Context context) {
        super(context, null);
        this.context = context;

        this.binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sidebar_suggestions_theme_wallpaper, this, true);
        handler = new Handler();
        binding.moreIcon.setOnClickListener(this);
        binding.headerWidgetLayout.setOnClickListener(this);
        adapter = new SuggestionsAdapter(context, binding.sidebarSuggestList, themes, wallpapers);
        binding.sidebarSuggestList.setItemAnimator(new DefaultItemAnimator());
        binding.sidebarSuggestList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.sidebarSuggestList.setAdapter(adapter);
        binding.headerText.setTextColor(getWidgetTextColor());
        Drawable drawable = getResources().getDrawable(R.drawable.ic_more_arrow);
        binding.moreIcon.setImageDrawable(drawable);
        binding.moreIcon.setColorFilter(getWidgetTextColor());
        // The alpha fraction is scaled to 0–255 for the drawable, while the header text takes the
        // fraction directly.
        drawable.setAlpha((int)(getWidgetAlpha() * 255));
        binding.headerText.setAlpha(getWidgetAlpha());
    }

    public void reload() {
        // Both tasks are started on every call; within this class, reload is called only from the
        // broadcast receiver.
        com.liblauncher.util.TaskExecutor.execute(new SuggestionLoadTask(this), new ThemeRefreshCallback(this));
        com.liblauncher.util.TaskExecutor.execute(new NoOpTask(this), new WallpaperRefreshCallback(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is created once and kept, so each attach registers the same instance again
        // after the previous detach removed it.
        if (this.receiver == null) {
            this.receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ThemeSuggestWidget.this.reload();
                }
            };
        }
        // Registration failures are printed and ignored, and the widget then gets no reloads from
        // broadcasts.
        try {
            this.context.registerReceiver(this.receiver, new IntentFilter("com.launcher.themeaction_uninstalled_theme"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more_icon || id == R.id.header_widget_layout) {
            KKStoreTabHostActivity.start(this.context, null, 0, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field stays set after unregistering, ready for the next attach. unregisterReceiver
        // throws when the receiver is not registered, for instance after a failed registration,
        // and that exception is printed and ignored.
        if (this.receiver != null) {
            try {
                this.context.unregisterReceiver(this.receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh(boolean force) {
        super.refresh(force);
        if (binding != null) {
            binding.headerText.setTextColor(getWidgetTextColor());
            // The arrow drawable is loaded again on each refresh so the current text color and
            // alpha are applied to a fresh drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.ic_more_arrow);
            drawable.setColorFilter(getWidgetTextColor(), PorterDuff.Mode.SRC_IN);
            binding.moreIcon.setImageDrawable(drawable);
            drawable.setAlpha((int)(getWidgetAlpha() * 255));
            binding.headerText.setAlpha(getWidgetAlpha());
        }
    }
}
