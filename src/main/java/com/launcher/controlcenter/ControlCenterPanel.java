/*
 * A full-screen view built in code whose buttons send broadcasts limited to this app for other
 * parts of the app to act on. While attached it listens for ACTION_CHANGE_BACKGROUND and reloads
 * its background. Opening and closing fade alpha over 250 ms. mOpened becomes true when the
 * fade-in starts and false when a close animator is played. mInService decides how close ends: by
 * a removal broadcast in the launcher, or by fading out and leaving the window manager itself.
 */
package com.launcher.controlcenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.launcher.theme.store.util.WallpaperUtils;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

/**
 * The control center: a panel over the home screen (or, from its service, over everything) on
 * the blurred wallpaper, with a night-mode tile and a settings tile. A tap outside the tiles
 * closes it.
 */
public class ControlCenterPanel extends FrameLayout {
    /**
     * Broadcasting this action makes every attached panel reload its background.
     */
    public static final String ACTION_CHANGE_BACKGROUND = "action_change_control_center_background";
    private static final long DURATION = 250;

    /**
     * Fixed at construction; it chooses the close path.
     */
    private final boolean mInService;
    private boolean mOpened;

    private final BroadcastReceiver mBackgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBackground();
        }
    };

    public ControlCenterPanel(Context context, boolean inService) {
        super(context);
        mInService = inService;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels for the current screen density.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(R.string.receiver_control_center_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        content.addView(title);

        Button night = new Button(context);
        night.setText(R.string.receiver_setting_night_mode);
        night.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launcher restarts on this broadcast and comes back in the new mode.
                SettingData.setNightModeEnable(getContext(), !SettingData.getNightModeEnable(getContext()));
                // The setting is flipped before the broadcast, so receivers already read the new
                // value.
                send("com.model.s10.launcher.control_center_change_dark_mode");
            }
        });
        content.addView(night);

        Button settings = new Button(context);
        settings.setText(R.string.receiver_setting_title);
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send("com.model.s10.launcher.open_control_center_setting");
                // The panel closes after asking for the settings screen.
                close();
            }
        });
        content.addView(settings);

        // The tiles stack at the top, and the panel area below them takes the click that closes
        // it.
        addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The background is loaded once here; after that it changes only on the broadcast.
        updateBackground();
    }

    private void send(String action) {
        Intent intent = new Intent(action);
        // setPackage restricts delivery to this app's own receivers.
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    /** Shows the blurred wallpaper behind the tiles, or a plain dark colour when there is none. */
    void updateBackground() {
        Bitmap blur = WallpaperUtils.getWallpaperBlur(getContext());
        if (blur != null) {
            setBackground(new BitmapDrawable(getResources(), blur));
        } else {
            setBackgroundColor(getResources().getColor(R.color.receiver_panel_color));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attach and detach. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay paired.
        getContext().registerReceiver(mBackgroundReceiver, new IntentFilter(ACTION_CHANGE_BACKGROUND));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(mBackgroundReceiver);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void showWithAnimation() {
        mOpened = true;
        // Fades from the current alpha, so a panel caught mid-fade continues from where it is.
        ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 1f).setDuration(DURATION).start();
    }

    /**
     * Returned unstarted so callers can add listeners before playAnimator starts it.
     */
    public Animator getCloseAnimator() {
        return ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), 0f).setDuration(DURATION);
    }

    /**
     * mOpened is cleared as the close animation begins, not when it ends.
     */
    public void playAnimator(Animator animator) {
        mOpened = false;
        animator.start();
    }

    /** In the launcher the launcher removes the panel; from the service it takes itself off the screen. */
    private void close() {
        // In the launcher the panel stays until the launcher acts on the broadcast, and nothing is
        // animated here.
        if (!mInService) {
            send("com.model.s10.launcher.remove_control_center_panel");
            return;
        }
        Animator animator = getCloseAnimator();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The parent check avoids calling removeView for a view that has already left the
                // window.
                if (getParent() != null) {
                    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(ControlCenterPanel.this);
                }
            }
        });
        playAnimator(animator);
    }
}
