/*
 * Reads the hidden apps from SettingData, turns each into a display label and shows them in a
 * plain list built in code. Tapping a row launches that app as a new task, returns RESULT_OK to
 * the caller and closes this screen.
 */
package com.model.s.launcher.hide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.model.s.launcher.hideapps.App;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

import java.util.ArrayList;
import java.util.List;

/** Lists the hidden apps; tapping one opens it. */
public class HideAppsShowActivity extends Activity {

    /**
     * The caller gets RESULT_OK under this request code only after an app was launched; backing
     * out leaves the default cancelled result.
     */
    public static void startActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, HideAppsShowActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept final so the click listener can index it; labels is filled in the same order, so
        // list position i maps to apps.get(i).
        final List<App> apps = SettingData.getHideApps(this);
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (App app : apps) {
            // The package name is the fallback label, used when the activity can no longer be
            // found, for example after the app was uninstalled.
            CharSequence label = app.getPackageName();
            try {
                ActivityInfo info = pm.getActivityInfo(new ComponentName(app.getPackageName(), app.getClassName()), 0);
                label = info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // shown under its package name
            }
            labels.add(label.toString());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        // With no hidden apps the title switches to the empty-state text; the list is still added,
        // just with no rows.
        title.setText(apps.isEmpty() ? R.string.receiver_hidden_apps_empty : R.string.receiver_hidden_apps_title);
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                App app = apps.get(position);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(app.getPackageName(), app.getClassName()));
                // MAIN with the LAUNCHER category and a new task opens the app the way a
                // home-screen tap would.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        });
        // Height 0 with weight 1 lets the list take all the space left below the title.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
