/*
 * Opens the theme and wallpaper suggestion cards and follows their taps into the theme store
 * screens. A theme opens its detail screen, whose apply button broadcasts the theme package. A
 * wallpaper opens its set screen, which writes the picture to the system wallpaper and to a saved
 * file. The header or the more icon opens the store tab host. Each card's list is read from its
 * binding after settle lets loading finish.
 */
package com.model.slidingmenu.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.*;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.launcher.theme.store.*;
import com.launcher.theme.store.model.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionCardsTest {

    /**
     * Clicks a laid-out row, checks that the next started activity is the given screen, and
     * returns its intent so the extras can be read.
     */
    private static Intent tap(RecyclerView list, int position, Class<?> screen) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(Sidebar.app()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void themeCardListsStoreThemesAndAWallpaperAndOpensTheirScreens() throws Exception {
        Sidebar s = Sidebar.start("theme;");
        ThemeSuggestWidget card = s.card(ThemeSuggestWidget.class);
        // Waits for background work, then gives the main looper 1.5 seconds.
        Sidebar.settle(1500);
        RecyclerView list = card.binding.sidebarSuggestList;
        // Three items; position 0 is a theme and position 2 a wallpaper.
        assertEquals(3, list.getAdapter().getItemCount());

        Intent theme = tap(list, 0, ThemeDetailActivity.class);
        assertEquals("Ocean World", ((ThemeItem) theme.getSerializableExtra("theme_data")).name);
        ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, theme).setup().get();
        detail.applyButton.performClick();
        List<Intent> sent = shadowOf(Sidebar.app()).getBroadcastIntents();
        // The last broadcast sent is the apply request.
        Intent apply = sent.get(sent.size() - 1);
        assertEquals("com.model.s10.launcher.ACTION_APPLY_THEME", apply.getAction());
        assertEquals("com.model.s10.launcher.theme.ocean", apply.getStringExtra("EXTRA_THEME_PKG"));

        Intent wallpaper = tap(list, 2, WallpaperSetActivity.class);
        assertEquals("Sky", ((WallpaperItem) wallpaper.getSerializableExtra("wallpaper_data")).name);
        // When opened from the card, the set screen is flagged to return to the store.
        assertTrue(wallpaper.getBooleanExtra("back_to_store", false));

        card.binding.headerWidgetLayout.performClick();
        Intent store = shadowOf(Sidebar.app()).getNextStartedActivity();
        assertEquals(KKStoreTabHostActivity.class.getName(), store.getComponent().getClassName());
        // The theme header opens the store on its default tab, with no tab extra.
        assertNull(store.getStringExtra("tab"));
    }

    @Test
    public void wallpaperCardListsStoreWallpapersAndOpensThem() throws Exception {
        Sidebar s = Sidebar.start("wallpaper;");
        ThemeWallpaperWidget card = s.card(ThemeWallpaperWidget.class);
        Sidebar.settle(1500);
        RecyclerView list = card.binding.sidebarSuggestList;
        assertEquals(3, list.getAdapter().getItemCount());

        Intent wallpaper = tap(list, 1, WallpaperSetActivity.class);
        assertEquals("Sand", ((WallpaperItem) wallpaper.getSerializableExtra("wallpaper_data")).name);
        // Set: the system wallpaper and the file at preference_key_wallpaper_path hold the picture
        WallpaperSetActivity screen = Robolectric.buildActivity(WallpaperSetActivity.class, wallpaper).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick(); // name, picture, Set
        // Waits for the save work and runs the posted messages, after which the screen is
        // finishing.
        Sidebar.settle(0);
        assertTrue(screen.isFinishing());
        Bitmap held = shadowOf(WallpaperManager.getInstance(Sidebar.app())).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap saved = BitmapFactory.decodeFile(PreferenceManager.getDefaultSharedPreferences(Sidebar.app())
                .getString("preference_key_wallpaper_path", null));
        // The system wallpaper and the decoded saved file both measure 90 by 160.
        assertEquals(List.of(90, 160, 90, 160), List.of(held.getWidth(), held.getHeight(), saved.getWidth(), saved.getHeight()));

        card.binding.moreIcon.performClick();
        Intent store = shadowOf(Sidebar.app()).getNextStartedActivity();
        // The more icon opens the store on its WALLPAPER tab.
        assertEquals("WALLPAPER", store.getStringExtra("tab"));
    }
}
