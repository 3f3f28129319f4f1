package com.model.s.launcher;

import android.view.View;

import com.model.s.launcher.dialog.MaterialDialog;

/**
 * Confirm button: creates the classify folder first, then closes any open folder and the dialog.
 */
class ClassifyConfirmClickListener implements View.OnClickListener {
    final Launcher launcher;
    final MaterialDialog dialog;

    ClassifyConfirmClickListener(Launcher launcher, MaterialDialog materialDialog) {
        this.launcher = launcher;
        this.dialog = materialDialog;
    }

    public void onClick(View view) {
        this.launcher.addClassifyFolder();
        this.launcher.closeFolder();
        this.dialog.dismiss();
    }
}
