package com.model.s.launcher;

import android.view.View;

import com.model.s.launcher.dialog.MaterialDialog;

/**
 * Cancel button: closes the dialog and changes nothing.
 */
class Launcher$30 implements View.OnClickListener {
    final Launcher launcher;
    final MaterialDialog dialog;

    Launcher$30(Launcher launcher, MaterialDialog materialDialog) {
        this.launcher = launcher;
        this.dialog = materialDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
