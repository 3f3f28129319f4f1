package com.tortadex.picmotion;

/** One control point moving from start to end over a cycle, in bitmap pixels. */
public class MotionKeyframe {
    public boolean fixedPoint;
    public float startX, startY, endX, endY;

    public MotionKeyframe() {
    }

    public MotionKeyframe(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
