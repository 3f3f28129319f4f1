package com.tortadex;

/** One GL effect driven by a renderer: build programs, size, draw each frame, take an item, release GL, drop references. */
public abstract class LiveEffect {
    public abstract void loadPrograms();

    public abstract void onSizeChanged(int width, int height);

    public abstract void drawFrame();

    public abstract void applyItem(LiveEffectItem item);

    public abstract void releaseGl();

    public abstract void recycle();
}
