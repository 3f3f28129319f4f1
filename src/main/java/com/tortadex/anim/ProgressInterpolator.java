package com.tortadex.anim;

import android.view.animation.Interpolator;

/**
 * Gives {@code from} up to the progress {@code start}, then rises linearly to 1 at progress 1.
 * PicMotionEffect uses (0, 0.8) as the weight of scene texture 1 (pm_fra2 mixes texture_0 into texture_1).
 */
public class ProgressInterpolator implements Interpolator {
    private final float from;
    private final float start;

    public ProgressInterpolator(float from, float start) {
        this.from = from;
        this.start = start;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= start) return from;
        return Math.min(1f, from + (1f - from) * (input - start) / (1f - start));
    }
}
