/*
 * Builds a multiple-choice list of the five fixed TAB_* keys followed by every launcher activity,
 * and pre-checks the choices saved in SettingData. A click keeps the selection at MAX_TILES or
 * fewer. OK saves the choices in click order and starts LauncherService to rebuild the toolbar.
 * mKeys and the adapter's labels are filled in step, so a list position picks the same row in
 * both. mChosen holds the chosen keys in order and is exactly what gets saved.
 */
package com.model.s.notificationtoolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.model.s.launcher.LauncherService;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chooses the toolbar notification's tiles (fixed TAB_* keys and installed apps, at most the five
 * slots the toolbar has), saves them to SettingData and shows the toolbar again.
 */
public class NotificationToolbarMoreActivity extends Activity {
	static final int MAX_TILES = 5;
	/**
	 * TABS and TAB_TITLES are paired by index and must keep the same length, since onCreate reads
	 * TAB_TITLES[i] for each TABS[i].
	 */
	private static final String[] TABS = { "TAB_ALL_APPS", "TAB_BOOST", "TAB_WIFI", "TAB_DATA", "TAB_BATTERY" };
	private static final int[] TAB_TITLES = { R.string.switch_all_apps, R.string.switch_boost, R.string.switcher_wifi,
			R.string.switch_apnswitch, R.string.switch_battery };

	/**
	 * Key of each list row by position: tab keys first, then app keys.
	 */
	private final ArrayList<String> mKeys = new ArrayList<>();
	/**
	 * Chosen keys in the order they were chosen, never more than MAX_TILES.
	 */
	private final ArrayList<String> mChosen = new ArrayList<>();
	private ListView mList;

	public static void start(Context context) {
		Intent intent = new Intent(context, NotificationToolbarMoreActivity.class);
		// NEW_TASK lets a context that is not an Activity, such as a service, start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pref_enable_notification_toolbar_title);
		ArrayList<String> labels = new ArrayList<>();
		for (int i = 0; i < TABS.length; i++) {
			mKeys.add(TABS[i]);
			labels.add(getString(TAB_TITLES[i]));
		}
		PackageManager pm = getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(main, 0)) {
			// An app key is "package/activity", for example "pkg/pkg.Main", and must match the
			// form of the saved keys.
			mKeys.add(info.activityInfo.packageName + "/" + info.activityInfo.name);
			labels.add(String.valueOf(info.loadLabel(pm)));
		}

		mList = new ListView(this);
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
		// Saved keys are restored in saved order; keys with no row (no longer installed) are
		// skipped, and only the first MAX_TILES found are kept.
		List<String> saved = Arrays.asList(SettingData.getNotificationToolbarMore(this).split(";"));
		for (String key : saved) {
			int index = mKeys.indexOf(key);
			if (index >= 0 && mChosen.size() < MAX_TILES) {
				mChosen.add(key);
				mList.setItemChecked(index, true);
			}
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = mKeys.get(position);
				// In multiple-choice mode the list flips the check before this listener runs, so
				// isItemChecked gives the new state. A newly checked sixth row is unchecked again
				// and a toast shows the limit.
				if (!mList.isItemChecked(position)) {
					mChosen.remove(key);
				} else if (mChosen.size() >= MAX_TILES) {
					mList.setItemChecked(position, false);
					Toast.makeText(NotificationToolbarMoreActivity.this, R.string.notify_tools_more_limit, Toast.LENGTH_SHORT).show();
				} else {
					mChosen.add(key);
				}
			}
		});

		Button done = new Button(this);
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 lets the list fill the space the button leaves, so the button
		// stays at the bottom.
		root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/** Saves the chosen tiles in the order they were chosen and rebuilds the toolbar. */
	void save() {
		// For example, chosen ["TAB_WIFI", "pkg/pkg.Main"] is saved as "TAB_WIFI;pkg/pkg.Main",
		// the form onCreate splits on ';'.
		SettingData.setNotificationToolbarMore(this, TextUtils.join(";", mChosen));
		Intent show = new Intent(this, LauncherService.class);
		show.setAction("com.model.s10.launcher.ACTION_NOTIFICATION_TOOLBAR");
		show.putExtra("extra_tools_notify_operation", 100);
		// The setting is written before the service is started, so the new list is already stored
		// when the rebuild request arrives.
		startService(show);
		finish();
	}
}
