/*
 * Opens the system content picker for videos and, when one is chosen, shows its content URI as
 * text; the choice is not used in any other way.
 */
package com.tortadex.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.model.s10.launcher.R;

/** Pick a video: opens the system picker and shows which video was chosen. */
public class CustomVideoSelectorActivity extends Activity {
    /**
     * Request code passed to the picker; onActivityResult does not compare against it.
     */
    static final int REQUEST_PICK = 1;

    private TextView chosen;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CustomVideoSelectorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selector);
        chosen = findViewById(R.id.video_selector_chosen);
        findViewById(R.id.video_selector_pick).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick changes the text; a cancel leaves the earlier choice shown.
        if (resultCode == RESULT_OK) chosen.setText(data.getData().toString());
    }
}
