/*
 * ClipDrawable that clips its content to a circle and shifts it vertically by level, so the
 * content rises as the level grows.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

public class CircleClipDrawable extends ClipDrawable{
    private Path path;

    public CircleClipDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        path.reset();
        path.addCircle(width / 2, height / 2, width / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        int level = getLevel();
        // Levels run 0 to 10000. With height 100, level 0 shifts down 50, level 5000 gives delta
        // 75 and a shift of -25, and level 10000 shifts up 100.
        float delta = level / 10000f * (height + height / 2);
        canvas.translate(0, height / 2 - delta);
        super.draw(canvas);
        canvas.restore();
    }

}
