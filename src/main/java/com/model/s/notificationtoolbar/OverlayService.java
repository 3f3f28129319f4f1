/*
 * While the service exists, it keeps an overlay window 24dp high across the top of the screen,
 * painted with the blurred wallpaper bitmap. onCreate publishes the instance and shows the window;
 * onDestroy removes the window and clears the instance. OverlayWindowManager owns the view, so
 * show must run before hide or onWallpaperChanged, both of which use mView. onWallpaperChanged
 * rebuilds the blur on a pool thread and posts the repaint back to the view's thread.
 */
package com.model.s.notificationtoolbar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.launcher.theme.store.util.WallpaperUtils;

import lib.tools.common.util.ThreadPool;

/** Keeps a strip of the blurred wallpaper over the top of the screen while it runs. */
public class OverlayService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running;
     * other code can reach mWindowManager through it.
     */
    public static OverlayService sInstance;
    public OverlayWindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mWindowManager = new OverlayWindowManager(this);
        mWindowManager.show();
    }

    @Override
    public void onDestroy() {
        mWindowManager.hide();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    /** Owns the overlay window and repaints it from the wallpaper. */
    public static class OverlayWindowManager {
        private final Context mContext;
        private final WindowManager mWindowManager;
        private View mView;

        OverlayWindowManager(Context context) {
            mContext = context;
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        void show() {
            mView = new View(mContext);
            // Converts 24dp to pixels, truncated: at density 2.75 the strip is 66px high.
            int height = (int) (24 * mContext.getResources().getDisplayMetrics().density);
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions
            // use TYPE_PHONE. Not focusable and not touchable, so input goes to the windows
            // beneath; laid out in screen, so it can cover the very top.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, height,
                    Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP;
            mWindowManager.addView(mView, lp);
            // Paints any blur already built at once instead of waiting for a wallpaper change.
            applyBlur();
        }

        void hide() {
            mWindowManager.removeView(mView);
        }

        /** Rebuilds the blurred wallpaper off the UI thread, then repaints the strip. */
        public void onWallpaperChanged() {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    WallpaperUtils.buildWallpaperBlur(mContext);
                    // The blur is built off the UI thread, but views may only be touched on their
                    // own thread, so the repaint is posted.
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            applyBlur();
                        }
                    });
                }
            });
        }

        private void applyBlur() {
            Bitmap blur = WallpaperUtils.getWallpaperBlur(mContext);
            // With no blur yet, the strip keeps its previous background.
            if (blur != null) {
                mView.setBackground(new BitmapDrawable(mContext.getResources(), blur));
            }
        }
    }
}
