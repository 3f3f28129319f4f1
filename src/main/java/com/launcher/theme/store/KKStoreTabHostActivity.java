/*
 * Store screen that shows either the theme list or the wallpaper list as plain names, chosen by
 * the "tab" extra, and opens the tapped entry. Both lists come from the store data file through
 * ThemeConfigService and WpaperConfigService. Only one of them is filled and the other stays
 * empty, so list positions index straight into the filled one. Theme taps go to
 * ThemeDetailActivity, and wallpaper taps go to WallpaperSetActivity with the item as a serialized
 * extra.
 */
package com.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.launcher.theme.store.bean.ThemeInfo;
import com.launcher.theme.store.bean.WallpaperInfo;
import com.launcher.theme.store.config.ThemeConfigService;
import com.launcher.theme.store.config.WpaperConfigService;
import com.model.s10.launcher.R;

import java.util.ArrayList;

/**
 * The store: the list of the asked tab ("WALLPAPER" for wallpapers, themes otherwise). A tap
 * opens the theme's or the wallpaper's screen.
 */
public class KKStoreTabHostActivity extends Activity {
    public static final String EXTRA_TAB = "tab";

    public static void start(Context context, String tab, int position, boolean fromLauncher) {
        Intent intent = new Intent(context, KKStoreTabHostActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any tab value other than exactly "WALLPAPER", including a missing extra, gives the theme
        // list.
        final boolean wallpaperTab = "WALLPAPER".equals(getIntent().getStringExtra(EXTRA_TAB));
        setTitle(wallpaperTab ? R.string.desktop_wallpaper : R.string.theme);
        ArrayList<String> names = new ArrayList<>();
        final ArrayList<ThemeInfo> themes = wallpaperTab ? new ArrayList<>() : ThemeConfigService.getThemes();
        final ArrayList<WallpaperInfo> wallpapers = wallpaperTab ? WpaperConfigService.loadConfigs(this) : new ArrayList<>();
        // Theme names are added before wallpaper names, but one of the two lists is always empty,
        // so position n is item n of the list shown.
        for (ThemeInfo theme : themes) names.add(theme.name);
        for (WallpaperInfo wallpaper : wallpapers) names.add(wallpaper.name);
        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (wallpaperTab) {
                Intent intent = new Intent(this, WallpaperSetActivity.class);
                // WallpaperInfo is a WallpaperItem, which is Serializable; WallpaperSetActivity
                // reads it back under the same key.
                intent.putExtra(WallpaperSetActivity.EXTRA_WALLPAPER, wallpapers.get(position));
                startActivity(intent);
            } else {
                ThemeDetailActivity.start(this, themes.get(position));
            }
        });
        setContentView(list);
    }
}
