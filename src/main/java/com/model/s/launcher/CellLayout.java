package com.model.s.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the workspace: a grid of cells, each child placed by its LayoutParams.
 */
public class CellLayout extends ViewGroup {
    int mCountX = 4;
    int mCountY = 5;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Finds the first free cell (row by row) for a span; false if the page is full. */
    boolean findVacantCell(int[] out, int spanX, int spanY) {
        boolean[][] used = new boolean[mCountX][mCountY];
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < mCountX; x++) {
                for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < mCountY; y++) {
                    if (x >= 0 && y >= 0) used[x][y] = true;
                }
            }
        }
        for (int y = 0; y + spanY <= mCountY; y++) {
            for (int x = 0; x + spanX <= mCountX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !used[i][j];
                    }
                }
                if (free) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /** Clears the pressed look of every icon on this page. */
    public void cancelPressedIcon() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int cw = w / mCountX, ch = h / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cw * lp.cellHSpan, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch * lp.cellVSpan, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = (r - l) / mCountX, ch = (b - t) / mCountY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.cellX * cw, lp.cellY * ch, lp.cellX * cw + child.getMeasuredWidth(),
                    lp.cellY * ch + child.getMeasuredHeight());
        }
    }

    /** Where a child sits: its cell and how many cells it spans. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = Math.max(1, cellHSpan);
            this.cellVSpan = Math.max(1, cellVSpan);
        }
    }
}
