/*
 * Closes the home-page gesture guide. When the guide reports it is closing, this listener removes
 * the guide view from the launcher's root view and then runs an optional follow-up action.
 */
package com.model.s.launcher;

import com.model.s.launcher.guide.HomePageGestureGuide;

class GestureGuideCloseListener implements HomePageGestureGuide.OnCloseListener {
    final Launcher mLauncher;
    final HomePageGestureGuide homePageGestureGuide;
    final Runnable runnable;
    GestureGuideCloseListener(Launcher launcher, HomePageGestureGuide guide,  Runnable runnable){
        mLauncher = launcher;
        homePageGestureGuide = guide;
        this.runnable = runnable;
    }
    @Override
    public void onClose() {
        // The view is removed before the callback runs, so the follow-up already sees the guide
        // gone. A null runnable only skips the follow-up.
        mLauncher.mLauncherView.removeView(homePageGestureGuide);
        if (null != runnable) {
            runnable.run();
        }
    }
}
