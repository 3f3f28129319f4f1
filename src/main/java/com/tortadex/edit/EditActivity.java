/*
 * Lets the user pick a picture through the system content picker, decode it whole into a Bitmap,
 * preview it and set it as the wallpaper through WallpaperUtils. The set button is enabled only
 * while a decoded picture is held. A successful set closes the screen. A failed set shows a
 * message and keeps the picture, so the user can try again.
 */
package com.tortadex.edit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.launcher.theme.store.util.WallpaperUtils;
import com.model.s10.launcher.R;

import java.io.IOException;
import java.io.InputStream;

/** The DIY screen: pick a picture and set it as the wallpaper. */
public class EditActivity extends Activity {
    static final int REQUEST_PICK = 1;

    private ImageView image;
    private Button setButton;
    private Bitmap picture;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EditActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_edit);
        image = findViewById(R.id.wallpaper_edit_image);
        setButton = findViewById(R.id.wallpaper_edit_set);
        // Disabled until onActivityResult decodes a picture, so the click handler never starts out
        // with a null bitmap.
        setButton.setEnabled(false);
        findViewById(R.id.wallpaper_edit_pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK));
        setButton.setOnClickListener(v -> {
            try {
                WallpaperUtils.setWallpaper(this, picture);
                Toast.makeText(this, R.string.wallpaper_set_done, Toast.LENGTH_SHORT).show();
                finish();
            } catch (IOException e) {
                Toast.makeText(this, R.string.wallpaper_set_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns early and keeps whichever picture was shown before.
        if (resultCode != RESULT_OK) return;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream gives null for data it cannot decode, which disables the button below
            // the same way a read failure does.
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            picture = null;
        }
        // A null bitmap clears the preview, so the image and the button state always match the
        // held picture.
        image.setImageBitmap(picture);
        setButton.setEnabled(picture != null);
    }
}
