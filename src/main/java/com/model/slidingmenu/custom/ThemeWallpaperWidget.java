/*
 * Sidebar card that lists suggested wallpapers in a horizontal RecyclerView, under a header that
 * opens the store's wallpaper tab. Its wallpapers list is handed to WallpaperSuggestAdapter, so
 * refilling that list and notifying the adapter changes what is shown. Loading runs a
 * ConfigLoadTask with a RefreshCallback through TaskExecutor, either when loadSuggestions is
 * called or when the receiver registered while the view is attached fires. Header colour and alpha
 * follow getTextColor and getTextAlpha, applied at construction and again in refresh.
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
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.launcher.theme.store.KKStoreTabHostActivity;
import com.launcher.theme.store.bean.WallpaperInfo;
import com.liblauncher.util.TaskExecutor;
import com.model.s.launcher.databinding.SidebarSuggestionsThemeWallpaperBinding;
import com.model.s.slidingmenu.lib.BlurConstraintLayoutWidget;
import com.model.s10.launcher.R;

import java.util.ArrayList;

@Deprecated
public class ThemeWallpaperWidget extends BlurConstraintLayoutWidget implements View.OnClickListener {
    /**
     * Shared by reference with the adapter, which reads it directly, so changes show only after
     * the adapter is notified.
     */
    final ArrayList<WallpaperInfo> wallpapers = new ArrayList<>();
    final WallpaperSuggestAdapter adapter;
    public final SidebarSuggestionsThemeWallpaperBinding binding;
    BroadcastReceiver receiver;
    Handler handler;
    Context context;

    public ThemeWallpaperWidget(Context context) {
        super(context, null);
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sidebar_suggestions_theme_wallpaper, this, true);
        // A Handler built with no Looper binds to the constructing thread's looper, so the widget
        // must be constructed on a thread that has one.
        handler = new Handler();
        binding.moreIcon.setOnClickListener(this);
        binding.headerWidgetLayout.setOnClickListener(this);
        adapter = new WallpaperSuggestAdapter(context, binding.sidebarSuggestList, wallpapers);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText(R.string.suggest_wallpaper);
        binding.sidebarSuggestList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        binding.sidebarSuggestList.setLayoutManager(layoutManager);
        binding.sidebarSuggestList.setAdapter(adapter);
        binding.headerText.setTextColor(getTextColor());
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_more_arrow);
        arrowDrawable.setColorFilter(getTextColor(), PorterDuff.Mode.SRC_IN);
        binding.moreIcon.setImageDrawable(arrowDrawable);
        // The arrow gets the same alpha as the header text, scaled from the 0–1 float to the 0–255
        // int range; for example, 0.6 gives 153.
        arrowDrawable.setAlpha((int) (getTextAlpha() * 255));
        binding.headerText.setAlpha(getTextAlpha());
    }

    public void loadSuggestions() {
        ConfigLoadTask loadTask = new ConfigLoadTask(this);
        RefreshCallback callback = new RefreshCallback(this);
        TaskExecutor.execute(loadTask, callback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The receiver is created once and reused, so re-attaching after a detach registers the
        // same object again.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ThemeWallpaperWidget owner = ThemeWallpaperWidget.this;
                    ConfigLoadTask loadTask = new ConfigLoadTask(owner);
                    RefreshCallback callback = new RefreshCallback(owner);
                    TaskExecutor.execute(loadTask, callback);
                }
            };
        }
        // A registration failure is printed and otherwise ignored, and the widget then gets no
        // broadcast-driven reloads.
        try {
            context.registerReceiver(receiver, new IntentFilter("com.launcher.theme_WALLPAPER_ONLINE_ACTION"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow and the whole header both open the store on its WALLPAPER tab.
            case R.id.more_icon:
            case R.id.header_widget_layout:
                KKStoreTabHostActivity.start(context, "WALLPAPER", 0, false);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters only if a receiver was created. The exception thrown when it isn't
        // registered is printed and swallowed.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh(boolean ignoreCache) {
        super.refresh(ignoreCache);
        if (binding != null) {
            binding.headerText.setTextColor(getTextColor());
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_more_arrow);
            arrowDrawable.setColorFilter(getTextColor(), PorterDuff.Mode.SRC_IN);
            binding.moreIcon.setImageDrawable(arrowDrawable);
            arrowDrawable.setAlpha((int) (getTextAlpha() * 255));
            binding.headerText.setAlpha(getTextAlpha());
        }
    }
}
