/*
 * Detail screen for one theme passed as a serialized ThemeItem. It shows the name and loads the
 * preview through Picasso, with a default background until the image arrives. The Apply button
 * sends an ACTION_APPLY_THEME broadcast carrying the theme's package, name and file name, then
 * closes the screen. Whichever receiver in this package handles that broadcast does the applying.
 */
package com.launcher.theme.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.theme.store.model.ThemeItem;
import com.model.s10.launcher.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one theme; Apply hands it to the launcher (ACTION_APPLY_THEME) and closes.
 */
public class ThemeDetailActivity extends Activity {
    public static final String EXTRA_THEME = "theme_data";
    public static final String ACTION_APPLY_THEME = "com.model.s10.launcher.ACTION_APPLY_THEME";

    public static void start(Context context, ThemeItem theme) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME, theme);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    ThemeItem theme;
    public Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = (ThemeItem) getIntent().getSerializableExtra(EXTRA_THEME);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(theme.name);
        name.setTextSize(20);
        root.addView(name);
        ImageView preview = new ImageView(this);
        // Height 0 with weight 1 lets the preview take all the height left after the name and the
        // button.
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Picasso.get().load(theme.previewUrl).placeholder(R.drawable.theme_default_background).into(preview);
        applyButton = new Button(this);
        applyButton.setText(R.string.sidebar_apply);
        applyButton.setOnClickListener(v -> {
            Intent intent = new Intent(ACTION_APPLY_THEME);
            // Limiting the broadcast to this app's own package means receivers in other apps do
            // not get it.
            intent.setPackage(getPackageName());
            // The extra keys are plain strings, not constants, so a receiver must use exactly the
            // same spelling.
            intent.putExtra("EXTRA_THEME_PKG", theme.packageName);
            intent.putExtra("EXTRA_THEME_NAME", theme.name);
            intent.putExtra("EXTRA_THEME_FILE_NAME", theme.fileName);
            sendBroadcast(intent);
            finish();
        });
        root.addView(applyButton);
        setContentView(root);
    }
}
