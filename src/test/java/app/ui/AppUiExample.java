/*
 * Demonstrates the app.ui types and writes one picture. It prints a ModeInfo carrying its
 * settings, then the label of every brightness and timeout option. It then draws five columns of
 * circle and pill clip drawables at rising levels, and below them the bitmaps made by AppInfo from
 * an adaptive icon and by IconInfo from a plain drawable. The graphics mode is NATIVE, so the PNG
 * holds real pixels.
 */
package app.ui;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.*;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** README example: app.ui; writes target/app-ui-example.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUiExample {
    /**
     * A square bitmap of one color with a real size, also used by ClipAndIconTest.
     */
    static Drawable solid(int size, int color) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), b);
    }

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ModeSettings s = new ModeSettings();
        s.setBrightness(ModeSettings.BrightnessOption.PERCENT_50);
        s.setTimeout(ModeSettings.TimeoutOption.MIN_02);
        s.setWifi(true);
        ModeInfo mode = new ModeInfo(1, 0, "Saver", "Dim screen");
        mode.setSettings(s);
        System.out.println(mode);
        for (ModeSettings.BrightnessOption o : ModeSettings.BrightnessOption.values()) System.out.println(o + " " + o.getLabel(ctx));
        for (ModeSettings.TimeoutOption o : ModeSettings.TimeoutOption.values()) System.out.println(o + " " + o.getLabel(ctx));

        Bitmap out = Bitmap.createBitmap(1100, 290, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(Color.WHITE);
        for (int i = 0; i < 5; i++) {
            Drawable circle = new CircleClipDrawable(new ColorDrawable(0xFF1E88E5), Gravity.BOTTOM, ClipDrawable.VERTICAL);
            Drawable pill = new PillClipDrawable(new ColorDrawable(0xFF43A047), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            circle.setBounds(0, 0, 100, 100);
            pill.setBounds(0, 0, 200, 50);
            // i * 2500 gives levels 0, 2500, 5000, 7500 and 10000 across the five columns.
            circle.setLevel(i * 2500);
            pill.setLevel(i * 2500);
            c.save();
            // Columns start 220 px apart from x = 10, with each pill 120 px below its circle; save
            // and restore undo the two translations before the next column.
            c.translate(i * 220 + 10, 10);
            circle.draw(c);
            c.translate(0, 120);
            pill.draw(c);
            c.restore();
        }
        AppInfo app = new AppInfo();
        app.icon = new AdaptiveIconDrawable(solid(108, 0xFFFB8C00), solid(108, 0xFF8E24AA));
        IconInfo icon = new IconInfo();
        icon.setDrawable(solid(72, 0xFFE53935));
        // AppInfo's bitmap comes from the adaptive icon set on its icon field, and IconInfo's from
        // the drawable passed to setDrawable.
        c.drawBitmap(app.getBitmap(), 10, 200, null);
        c.drawBitmap(icon.getBitmap(), 230, 200, null);
        System.out.println("icons " + app.getBitmap().getWidth() + ", " + icon.getBitmap().getWidth());
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream f = new FileOutputStream("target/app-ui-example.png")) {
            out.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }
}
