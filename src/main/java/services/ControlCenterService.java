/*
 * Runs as a foreground service and shows the control center panel in a full-screen overlay window.
 * onStartCommand posts the ongoing notification that keeps the service in the foreground. Code
 * bound to it calls LocalBinder.startPanel, which adds a ControlCenterPanel to the window manager
 * or replaces a closed one. mPanel tracks the one attached view, and onDestroy removes it.
 */
package services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.launcher.controlcenter.ControlCenterPanel;
import com.model.s10.launcher.R;

/** Foreground service that shows the control center over other apps. */
public class ControlCenterService extends Service {
    private static final String CHANNEL_ID = "control_center";
    /**
     * Posting again under the same id replaces the notification instead of adding a second one.
     */
    private static final int NOTIFY_ID = 120;

    private final LocalBinder mBinder = new LocalBinder();
    private ControlCenterPanel mPanel;

    public class LocalBinder extends Binder {
        /** Opens the panel in an overlay window (again, if it was closed). */
        public void startPanel() {
            showPanel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Channels exist only from API 26, where a builder needs a channel id; creating a channel
        // that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.receiver_control_center_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.notification_toolbar_samll_icon)
                .setContentTitle(getString(R.string.receiver_control_center_title))
                .setContentText(getString(R.string.receiver_control_center_running))
                .setOngoing(true);
        // Called on every start, so the service returns to the foreground each time; START_STICKY
        // asks the system to recreate the service after it is killed.
        startForeground(NOTIFY_ID, builder.build());
        return START_STICKY;
    }

    private void showPanel() {
        // Returns early only when the panel is attached and reports itself open; an attached but
        // closed panel is removed below and replaced with a new one.
        if (mPanel != null && mPanel.getParent() != null && mPanel.isOpened()) {
            return;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (mPanel != null && mPanel.getParent() != null) {
            wm.removeView(mPanel);
        }
        mPanel = new ControlCenterPanel(this, true);
        // The new panel starts transparent and is added to the window before showWithAnimation
        // runs.
        mPanel.setAlpha(0);
        // Full-screen and translucent; from API 26 overlays must use TYPE_APPLICATION_OVERLAY, and
        // earlier releases use TYPE_PHONE, both needing the draw-over-other-apps permission.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        wm.addView(mPanel, lp);
        mPanel.showWithAnimation();
    }

    @Override
    public void onDestroy() {
        // WindowManager.removeView throws for a view that is not attached, hence the parent check.
        if (mPanel != null && mPanel.getParent() != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mPanel);
        }
        super.onDestroy();
    }
}
