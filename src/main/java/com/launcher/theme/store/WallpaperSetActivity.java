/*
 * Detail screen for one wallpaper passed as a serialized WallpaperItem. It shows the name and a
 * Picasso preview. Set downloads the full image from the item's url on the TaskExecutor thread and
 * hands it to WallpaperUtils.setWallpaper. The screen closes once that work ends, whether it
 * succeeded or failed. When it was opened with "back_to_store" true, Back reopens the store's
 * wallpaper tab before closing.
 */
package com.launcher.theme.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.theme.store.model.WallpaperItem;
import com.launcher.theme.store.util.WallpaperUtils;
import com.liblauncher.util.TaskExecutor;
import com.model.s10.launcher.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one wallpaper ("wallpaper_data"); Set makes it the device wallpaper. With "back_to_store"
 * true, leaving goes back to the store's wallpaper tab.
 */
public class WallpaperSetActivity extends Activity {
    public static final String EXTRA_WALLPAPER = "wallpaper_data";
    public static final String EXTRA_BACK_TO_STORE = "back_to_store";

    WallpaperItem wallpaper;
    Button setButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpaper = (WallpaperItem) getIntent().getSerializableExtra(EXTRA_WALLPAPER);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(wallpaper.name);
        root.addView(name);
        ImageView preview = new ImageView(this);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Picasso.get().load(wallpaper.previewUrl).placeholder(R.drawable.theme_default_background).into(preview);
        setButton = new Button(this);
        setButton.setText(R.string.sidebar_set_wallpaper);
        setButton.setOnClickListener(v -> {
            // Disabled at once so that repeated taps do not queue several downloads on the single
            // TaskExecutor thread.
            setButton.setEnabled(false);
            final String url = wallpaper.url;
            TaskExecutor.execute(() -> {
                try {
                    // Picasso's synchronous get blocks while downloading, which is why this runs
                    // on the background thread and not in the click handler.
                    Bitmap bitmap = Picasso.get().load(url).get();
                    WallpaperUtils.setWallpaper(getApplicationContext(), bitmap);
                } catch (Exception e) {
                    // Failures are only logged; the screen still closes, because the callback
                    // below runs after the task in every case.
                    Log.w("WallpaperSetActivity", "cannot set " + url, e);
                }
            }, (s, i) -> runOnUiThread(this::finish));
        });
        root.addView(setButton);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_BACK_TO_STORE, false)) {
            // The store is started first, and the default Back handling then closes this screen,
            // which leaves the store on top.
            KKStoreTabHostActivity.start(this, "WALLPAPER", 0, false);
        }
        super.onBackPressed();
    }
}
