/*
 * Shows the fixed material_dialog layout. Its views are looked up once in the constructor, and
 * each setter writes straight to one of them; a button stays hidden until its setter runs.
 */
package com.model.s.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.model.s10.launcher.R;

/**
 * A message dialog: title, message and up to two buttons (hidden until set).
 */
public class MaterialDialog extends Dialog {
    private final TextView mTitle, mMessage;
    private final Button mPositive, mNegative;

    public MaterialDialog(Context context) {
        super(context);
        // The content must be set before the findViewById calls below, or they would have no views
        // to find.
        setContentView(R.layout.material_dialog);
        mTitle = findViewById(R.id.material_dialog_title);
        mMessage = findViewById(R.id.material_dialog_message);
        mPositive = findViewById(R.id.material_dialog_positive);
        mNegative = findViewById(R.id.material_dialog_negative);
    }

    @Override
    public void setTitle(int titleId) {
        // Only the resource-id overload is overridden here; other Dialog.setTitle overloads do not
        // reach this view.
        mTitle.setText(titleId);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
    }

    /**
     * A click only runs the given listener; this class never dismisses the dialog, so the listener
     * must do it if needed.
     */
    public void setPositiveButton(int textId, View.OnClickListener listener) {
        mPositive.setText(textId);
        mPositive.setOnClickListener(listener);
        mPositive.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        mNegative.setText(textId);
        mNegative.setOnClickListener(listener);
        mNegative.setVisibility(View.VISIBLE);
    }
}
