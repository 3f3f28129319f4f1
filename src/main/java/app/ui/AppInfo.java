/*
 * Holds one app's label, size, package name and icon, and turns the icon into a Bitmap on first
 * request, caching the result.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class AppInfo {
    public String label;
    public float size;
    public String packageName;

    public Drawable icon;
    private Bitmap bitmap;

    /**
     * Bitmap icons return their own bitmap; adaptive icons on API 26 and above are drawn onto a
     * new ARGB_8888 bitmap. Other types give null, which is not cached, so the check repeats each
     * call.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && icon != null) {
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) this.icon).getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    (icon instanceof AdaptiveIconDrawable)) {
                int width = this.icon.getIntrinsicWidth();
                int height = this.icon.getIntrinsicHeight();
                // Intrinsic sizes are -1 when undefined, and createBitmap rejects sizes below 1,
                // so both are raised to 1.
                if (width <= 0)
                    width = 1;
                if (height <= 0)
                    height = 1;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                this.icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                this.icon.draw(canvas);
            }
        }
        return bitmap;
    }

}
