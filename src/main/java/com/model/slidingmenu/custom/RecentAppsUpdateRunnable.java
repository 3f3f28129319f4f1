/*
 * Applies a finished load to RecentAppsWidget on the UI thread. RecentAppsLoadTask.onPostExecute
 * posts it along with the entry count the task produced. It swaps the freshly built lists into the
 * adapters and shows the more icon only when there are more than eight entries. It then marks the
 * widget loaded so scheduleLoad stops rescheduling.
 */
package com.model.slidingmenu.custom;

import android.view.View;

import com.model.s.launcher.Utilities;

class RecentAppsUpdateRunnable implements Runnable {
    final Integer count;
    final RecentAppsWidget widget;

    RecentAppsUpdateRunnable(RecentAppsWidget.RecentAppsLoadTask recentAppsLoadTask, Integer count, RecentAppsWidget widget) {
        this.count = count;
        this.widget = widget;
    }

    @Override
    public void run() {
        // Eight matches the per-list cap in the load task, so a higher count means entries spilled
        // past the first grid into secondaryApps. A null count takes the else branch.
        if (this.count != null && this.count > 8) {
            widget.primaryAdapter.apps = widget.primaryApps;
            widget.primaryAdapter.notifyDataSetChanged();
            widget.secondaryAdapter.apps = widget.secondaryApps;
            widget.secondaryAdapter.notifyDataSetChanged();
            widget.moreIcon.setVisibility(View.VISIBLE);
            if (Utilities.IS_IOS_LAUNCHER) {
                widget.suggestionIcon.setVisibility(View.INVISIBLE);
                widget.titleText.setVisibility(View.INVISIBLE);
            }
        } else {
            widget.primaryAdapter.apps = widget.primaryApps;
            widget.primaryAdapter.notifyDataSetChanged();
            widget.moreIcon.setVisibility(View.GONE);
            if (Utilities.IS_IOS_LAUNCHER) {
                widget.suggestionIcon.setVisibility(View.GONE);
                widget.titleText.setVisibility(View.GONE);
            }
        }
        widget.loaded = true;
    }
}
