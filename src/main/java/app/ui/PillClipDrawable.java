/*
 * ClipDrawable that clips its content to a pill outline, two semicircles joined by a rectangle,
 * and shifts the content horizontally by level.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

public class PillClipDrawable extends ClipDrawable {
    private Path pillPath;
    private int sweepAngle;
    private int rightStartAngle;
    private int leftStartAngle;

    public PillClipDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
        pillPath = new Path();
        sweepAngle = 180;
        // Arc angles run clockwise from the positive x axis: -270 equals 90, so the left arc
        // sweeps bottom, left, top, and the right arc from -90 sweeps top, right, bottom.
        leftStartAngle = -270;
        rightStartAngle = -90;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        int level = getLevel();

        pillPath.reset();

        // Each semicircle's diameter equals the height, so the outline assumes a width of at least
        // the height.
        RectF leftSemiCircle = new RectF(0, 0, height, height);
        pillPath.addArc(leftSemiCircle, leftStartAngle, sweepAngle);
        pillPath.addRect(height / 2, 0, width - height / 2, height, Path.Direction.CW);
        RectF rightSemiCircle = new RectF(width - height, 0, width, height);
        pillPath.addArc(rightSemiCircle, rightStartAngle, sweepAngle);

        canvas.save();
        canvas.clipPath(pillPath);
        // With width 200, maxOffset is 300: level 0 shifts left 100, level 5000 shifts right 50,
        // and level 10000 shifts right 200.
        int maxOffset = width + width / 2;
        float translate = maxOffset * level / 10000f - width / 2;
        canvas.translate(translate, 0);
        super.draw(canvas);
        canvas.restore();
    }

}
