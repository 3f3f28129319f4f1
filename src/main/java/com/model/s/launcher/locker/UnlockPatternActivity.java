/*
 * Builds a keypad screen in code: nine numbered buttons append their digit to mEntered, Clear
 * empties it and OK runs confirm(). While no pattern is saved, the first confirmed entry is
 * stored. After that, a matching entry writes the guest-mode flag from the mode extra, broadcasts
 * a groups-change action to this package and finishes with RESULT_OK.
 */
package com.model.s.launcher.locker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.s10.launcher.R;

/**
 * Pattern unlock for guest mode: nine dots tapped in order, then OK. The first pattern entered
 * is saved; a matching pattern turns guest mode on (1105) or off (1106) and refreshes the drawer.
 */
public class UnlockPatternActivity extends Activity {
    /**
     * Any other mode value, 1106 included, turns guest mode off in confirm().
     */
    public static final int MODE_GUEST_ON = 1105;
    public static final String PREF_GUEST_MODE = "pref_common_enable_guest_mode";
    public static final String PREF_PATTERN = "pref_guest_mode_pattern";
    private static final String EXTRA_MODE = "extra_mode";

    /**
     * The digits entered so far, each from 1 to 9 and each at most once, so a pattern is 1 to 9
     * characters long.
     */
    private final StringBuilder mEntered = new StringBuilder();
    private TextView mHint;
    private TextView mDots;
    private SharedPreferences mPrefs;

    /** Opens the screen for mode 1105/1106 (the launcher passes no app to open). */
    public static void startUnlockActivity(Activity activity, int mode, String packageName, String className) {
        Intent intent = new Intent(activity, UnlockPatternActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        // The mode doubles as the request code, so the caller can tell on from off by requestCode
        // in its result.
        activity.startActivityForResult(intent, mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        mHint = new TextView(this);
        // An empty saved pattern means none is set yet, so the first hint asks the user to set one
        // rather than draw it.
        mHint.setText(mPrefs.getString(PREF_PATTERN, "").isEmpty() ? R.string.receiver_unlock_set : R.string.receiver_unlock_draw);
        root.addView(mHint);
        mDots = new TextView(this);
        root.addView(mDots);
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(this);
            for (int col = 0; col < 3; col++) {
                // Numbering is row by row: row 1, column 2 gives 1*3+2+1 = 6.
                final String dot = String.valueOf(row * 3 + col + 1);
                Button button = new Button(this);
                button.setText(dot);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dot already in the pattern is ignored; indexOf is enough because every
                        // dot is a single digit.
                        if (mEntered.indexOf(dot) < 0) {
                            mEntered.append(dot);
                            mDots.setText(mEntered);
                        }
                    }
                });
                line.addView(button);
            }
            root.addView(line);
        }
        LinearLayout actions = new LinearLayout(this);
        Button clear = new Button(this);
        clear.setText(R.string.receiver_unlock_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEntered();
            }
        });
        actions.addView(clear);
        Button ok = new Button(this);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        actions.addView(ok);
        root.addView(actions);
        setContentView(root);
    }

    private void clearEntered() {
        mEntered.setLength(0);
        mDots.setText("");
    }

    private void confirm() {
        String entered = mEntered.toString();
        // Pressing OK with nothing entered does nothing, so an empty pattern is never saved or
        // matched.
        if (entered.isEmpty()) {
            return;
        }
        String saved = mPrefs.getString(PREF_PATTERN, "");
        if (saved.isEmpty()) {
            // The first confirmed pattern is saved without a second entry to check it, and the
            // screen stays open so the user can draw it again.
            mPrefs.edit().putString(PREF_PATTERN, entered).apply();
            mHint.setText(R.string.receiver_unlock_saved);
            clearEntered();
            return;
        }
        // On a mismatch the entry is cleared and nothing is written, so the user can simply try
        // again.
        if (!saved.equals(entered)) {
            mHint.setText(R.string.receiver_unlock_wrong);
            clearEntered();
            return;
        }
        // Without the extra, the mode falls back to turning guest mode on.
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_GUEST_ON);
        mPrefs.edit().putBoolean(PREF_GUEST_MODE, mode == MODE_GUEST_ON).apply();
        // setPackage limits delivery to this app's own receivers.
        sendBroadcast(new Intent("com.model.s10.launcher.ACTION_GROUPS_CHANGE").setPackage(getPackageName()));
        setResult(RESULT_OK);
        finish();
    }
}
