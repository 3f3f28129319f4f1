/*
 * Handles taps in the low-SDK picker list. Position 0 starts the action picker, position 1 starts
 * the widget picker, and any other position does nothing.
 */
package com.model.s.launcher;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    final Launcher mLauncher;
    PickerItemClickListener(Launcher launcher){
        mLauncher = launcher;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            mLauncher.pickActionInLowSdk();
        } else if (position == 1) {
            mLauncher.pickWidgetInLowSdk();
        }
    }
}
