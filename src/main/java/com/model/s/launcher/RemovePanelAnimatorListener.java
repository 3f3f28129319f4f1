/*
 * Animator listener that removes a control center panel from the launcher's drag layer once its
 * animation stops, whether the animation finishes or is cancelled.
 */
package com.model.s.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.launcher.controlcenter.ControlCenterPanel;

class RemovePanelAnimatorListener extends AnimatorListenerAdapter {
    final LauncherActionReceiver receiver;
    final ControlCenterPanel controlCenterPanel;

    RemovePanelAnimatorListener(final LauncherActionReceiver receiver, final ControlCenterPanel controlCenterPanel) {
        this.receiver = receiver;
        this.controlCenterPanel = controlCenterPanel;
    }

    /**
     * The framework also calls onAnimationEnd after a cancel, so removeView can run twice for one
     * animation.
     */
    public void onAnimationCancel(Animator animator) {
        this.receiver.mLauncher.mDragLayer.removeView(this.controlCenterPanel);
    }

    public void onAnimationEnd(Animator animator) {
        this.receiver.mLauncher.mDragLayer.removeView(this.controlCenterPanel);
    }
}
