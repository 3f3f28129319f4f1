/*
 * Dialog click listener that holds the launcher but takes no action when any dialog button is
 * clicked.
 */
package com.model.s.launcher;

import android.content.DialogInterface;

class PickerCancelClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;

    PickerCancelClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
