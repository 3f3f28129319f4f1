/*
 * Reads the WallpaperItem passed in the Intent, shows its name and loads its picture with Glide.
 * It uses a file on this device when one exists at the preview path. Otherwise it loads the HD
 * address for HD items and the preview address for the rest.
 */
package com.tortadex.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.model.s10.launcher.R;
import com.tortadex.wallpaper.WallpaperItem;

import java.io.File;

/** Shows one wallpaper: its name and its picture (the HD one when there is one). */
public class PreviewActivity extends Activity {
    /**
     * Key of the serialized WallpaperItem that start puts in the Intent and onCreate reads back.
     */
    public static final String EXTRA_ITEM = "wallpaper_item";

    public static void start(Context context, WallpaperItem item, boolean fromMainList) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        WallpaperItem item = (WallpaperItem) getIntent().getSerializableExtra(EXTRA_ITEM);
        ((TextView) findViewById(R.id.wallpaper_preview_name)).setText(item.getName());
        ImageView image = findViewById(R.id.wallpaper_preview_image);
        // The preview string can be a local path or an address, so the existence of a file at it
        // decides how it is loaded.
        if (new File(item.getPreviewPath()).exists()) {
            Glide.with(this).load(new File(item.getPreviewPath())).into(image);
        } else {
            // Only when no local file exists does isHd choose between the HD address and the
            // preview address.
            Glide.with(this).load(item.isHd() ? item.getHdWallpaper() : item.getPreviewUrl()).into(image);
        }
    }
}
