/*
 * Checks the clip drawables and icon bitmaps of app.ui with real pixels. span draws a drawable at
 * a level and reports the painted stretch of its middle column or row. One test steps the circle
 * and pill clips through three levels; the other checks the size, centre and corner of an adaptive
 * icon bitmap, and the size given for an icon without an intrinsic size.
 */
package app.ui;

import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.*;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipAndIconTest {
    /** Painted span of the middle column (v) or row. */
    static String span(Drawable d, int w, int h, int level, boolean v) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.setLevel(level);
        d.draw(new Canvas(b));
        String s = "";
        for (int i = 0, first = -1; i < (v ? h : w); i++) {
            if (Color.alpha(v ? b.getPixel(w / 2, i) : b.getPixel(i, h / 2)) != 0) {
                if (first < 0) first = i;
                s = first + ".." + i;
            }
        }
        return s;
    }

    @Test
    public void clipsShiftFillWithLevel() {
        // Levels 0, 5000 and 10000.
        for (int level = 0; level <= 10000; level += 5000) {
            // Level 0 draws nothing; at 10000 the fill is moved wholly out of the shape.
            assertEquals(level == 5000 ? "25..74" : "", span(new CircleClipDrawable(new ColorDrawable(Color.BLUE), Gravity.BOTTOM, ClipDrawable.VERTICAL), 100, 100, level, true));
            assertEquals(level == 5000 ? "50..149" : "", span(new PillClipDrawable(new ColorDrawable(Color.GREEN), Gravity.LEFT, ClipDrawable.HORIZONTAL), 200, 50, level, false));
        }
    }

    @Test
    public void adaptiveIconBitmap() {
        AppInfo app = new AppInfo();
        app.icon = new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), AppUiExample.solid(108, Color.RED));
        Bitmap b = app.getBitmap();
        // The bitmap is 72 by 72, with the red foreground at its centre and a transparent corner
        // left by the icon mask.
        assertEquals(72, b.getWidth());
        assertEquals(72, b.getHeight());
        assertEquals(Color.RED, b.getPixel(36, 36));
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));

        IconInfo sizeless = new IconInfo();
        sizeless.setDrawable(new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.RED)));
        // ColorDrawable layers have no intrinsic size, and the result is a 1 by 1 bitmap.
        assertEquals(1, sizeless.getBitmap().getWidth());
    }
}
