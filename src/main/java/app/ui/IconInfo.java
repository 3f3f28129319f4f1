/*
 * Pairs a name with an icon drawable and lazily converts the drawable into a cached Bitmap.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class IconInfo {
    private Drawable drawable;
    private Bitmap bitmap;
    private String name;

    public String getName() {
        return name;
    }

    /**
     * The cached bitmap is not cleared here, so set the drawable before the first getBitmap call.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * BitmapDrawable yields its own bitmap; AdaptiveIconDrawable on API 26 and above is rendered
     * at intrinsic size, at least 1 by 1. Any other type returns null, and since null is not
     * cached the conversion is retried on each call.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    (drawable instanceof AdaptiveIconDrawable)) {
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                if (width <= 0)
                    width = 1;
                if (height <= 0)
                    height = 1;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }
}
