package com.model.s.launcher;

import android.view.View;

import com.model.s.launcher.dialog.MaterialDialog;

/**
 * Cancel button: closes the dialog and changes nothing.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final Launcher launcher;
    final MaterialDialog dialog;

    DismissDialogClickListener(Launcher launcher, MaterialDialog materialDialog) {
        this.launcher = launcher;
        this.dialog = materialDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
