/*
 * Starts the real Launcher activity once, as a device would, and records what it shows. Picasso's
 * content provider is set up first, and the activity is then driven to resumed and visible. print
 * writes the visible view tree with the text of each text view. The decor view is then measured
 * and laid out at a fixed size and drawn into a PNG under target.
 */
package com.model.s.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part only (what a device would), then runs the Launcher
 * to resumed and visible, prints what is on screen and saves a screenshot.
 * Run it with {@code mvn -B test -Dtest=StartLauncher}; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        // Set up before the Launcher is built, so the provider exists when the activity starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();
        View root = launcher.getWindow().getDecorView();
        print(root, "");
        // The screenshot size is fixed in pixels and is not derived from the qualifiers above.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        Bitmap shot = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/launcher-start.png");
        // The path is relative to the working directory, and the absolute path is printed after
        // writing.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views add their text, in quotes, after the class name; children are indented
        // two spaces per level.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
