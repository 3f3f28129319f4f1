package com.model.s.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The desktop: pages of CellLayout, one shown at a time. A fling left/right turns the page (right
 * on the first page opens the sliding menu), a fling up opens the drawer.
 */
public class Workspace extends FrameLayout {
    private int mCurrentPage;
    private final GestureDetector mDetector;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                Launcher launcher = (Launcher) getContext();
                if (Math.abs(vy) > Math.abs(vx)) {
                    if (vy < 0) launcher.showAllApps(true, false);
                } else if (vx < 0) {
                    snapToPage(mCurrentPage + 1);
                } else if (mCurrentPage == 0) {
                    launcher.showSlidingMenu(true);
                } else {
                    snapToPage(mCurrentPage - 1);
                }
                return true;
            }
        });
        mDetector.setIsLongpressEnabled(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public void snapToPage(int page) {
        if (page < 0 || page >= getChildCount()) return;
        mCurrentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
    }

    /** The page of a screen id, adding empty pages up to it. */
    public CellLayout getPage(long screenId) {
        while (getChildCount() <= screenId) {
            CellLayout page = new CellLayout(getContext());
            page.setVisibility(getChildCount() == mCurrentPage ? VISIBLE : GONE);
            addView(page);
        }
        return (CellLayout) getChildAt((int) Math.max(0, screenId));
    }

    /** The first free cell of the desktop as {screen, cellX, cellY}, adding a page when all are full. */
    public int[] findFreeCell(int spanX, int spanY) {
        int[] cell = new int[2];
        for (int i = 0; ; i++) {
            if (getPage(i).findVacantCell(cell, spanX, spanY)) {
                return new int[]{i, cell[0], cell[1]};
            }
        }
    }

    /** The view of the desktop or dock item with that database id, or null. */
    public View getViewForId(int id) {
        for (View v : ((Launcher) getContext()).desktopViews()) {
            if (v.getTag() instanceof ItemInfo && ((ItemInfo) v.getTag()).id == id) return v;
        }
        return null;
    }
}
