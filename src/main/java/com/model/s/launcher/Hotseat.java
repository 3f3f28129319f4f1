package com.model.s.launcher;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dock: one row of cells under the workspace; an item's cellX is its place in the row.
 */
public class Hotseat extends CellLayout {
    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCountY = 1;
    }
}
