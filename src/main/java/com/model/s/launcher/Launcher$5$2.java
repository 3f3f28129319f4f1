package com.model.s.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.launcher.controlcenter.ControlCenterPanel;

/**
 * Removes the control center panel from the drag layer once its animation stops.
 */
class Launcher$5$2 extends AnimatorListenerAdapter {
    final LauncherActionReceiver outer;
    final ControlCenterPanel controlCenterPanel;

    Launcher$5$2(final LauncherActionReceiver outer, final ControlCenterPanel controlCenterPanel) {
        this.outer = outer;
        this.controlCenterPanel = controlCenterPanel;
    }

    /**
     * Removing on cancel too keeps an interrupted animation from leaving the panel attached.
     */
    public void onAnimationCancel(Animator animator) {
        this.outer.mLauncher.mDragLayer.removeView(this.controlCenterPanel);
    }

    public void onAnimationEnd(Animator animator) {
        this.outer.mLauncher.mDragLayer.removeView(this.controlCenterPanel);
    }
}
