/*
 * Builds a settings screen in code: a ScrollView around a vertical list with a title, four
 * switches that write SettingData preferences, and two rows that open app pickers for the
 * hidden-app lists. Each row is tagged with its preference key, so onCreate can scroll to the row
 * named by the key that startLauncherSetting puts in the intent. Switch changes are saved at once,
 * and the notification toolbar and sidebar switches also start LauncherService with an action.
 * Confirming an app picker saves the checked apps and broadcasts a groups-change action to this
 * package.
 */
package com.model.s.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.model.s.launcher.hideapps.App;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher's settings: one switch per setting the launcher reads, and the hidden-app lists. */
public class LauncherSetting extends Activity {
    /**
     * Intent extra holding the preference key of the row to scroll to; onCreate reads it back.
     */
    private static final String EXTRA_KEY = "extra_key";

    /** Opens the settings scrolled to the row of key. */
    public static void startLauncherSetting(Context context, String key, Boolean highlight) {
        Intent intent = new Intent(context, LauncherSetting.class);
        // The key travels as an extra; a key that matches no row's tag leaves the screen at the
        // top.
        intent.putExtra(EXTRA_KEY, key);
        context.startActivity(intent);
    }

    /**
     * Holds the title and every row; each row carries its preference key as its tag.
     */
    private LinearLayout mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ScrollView scroll = new ScrollView(this);
        mList = new LinearLayout(this);
        mList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mList);
        TextView title = new TextView(this);
        title.setText(R.string.receiver_setting_title);
        title.setTextSize(22);
        mList.addView(title);

        // Each switch starts checked as its stored value, and its listener writes every change
        // straight back through SettingData.
        addSwitch(SettingData.PREF_CONTROL_CENTER, R.string.receiver_setting_control_center,
                SettingData.getControlCenterEnable(this), new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean on) {
                        SettingData.setControlCenterEnable(LauncherSetting.this, on);
                    }
                });
        addSwitch(SettingData.PREF_NIGHT_MODE_ENABLE, R.string.receiver_setting_night_mode,
                SettingData.getNightModeEnable(this), new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean on) {
                        SettingData.setNightModeEnable(LauncherSetting.this, on);
                    }
                });
        addSwitch(SettingData.PREF_NOTIFICATION_TOOLBAR, R.string.pref_enable_notification_toolbar_title,
                SettingData.getNotificationToolbarEnable(this), new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean on) {
                        SettingData.setNotificationToolbarEnable(LauncherSetting.this, on);
                        // Besides saving, the toolbar switch starts LauncherService with an action
                        // and an operation extra chosen by the new state, so the service is told
                        // of the change.
                        Intent intent = new Intent(LauncherSetting.this, LauncherService.class);
                        intent.setAction("com.model.s10.launcher.ACTION_NOTIFICATION_TOOLBAR");
                        intent.putExtra("extra_tools_notify_operation", on ? 100 : 101);
                        startService(intent);
                    }
                });
        addSwitch(SettingData.PREF_SIDEBAR, R.string.receiver_setting_sidebar,
                SettingData.getSidebarEnable(this), new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean on) {
                        SettingData.setSidebarEnable(LauncherSetting.this, on);
                        Intent intent = new Intent(LauncherSetting.this, LauncherService.class);
                        intent.setAction("com.model.s10.launcher.LauncherService.ACTION_SIDEBAR");
                        intent.setFlags(on ? 300 : 301);
                        startService(intent);
                    }
                });
        addAppsRow(SettingData.PREF_HIDE_APPS, R.string.receiver_hidden_apps_title);
        addAppsRow(SettingData.PREF_HIDDEN_APPS_FOR_GUEST_MODE, R.string.receiver_setting_guest_hidden_apps);
        setContentView(scroll);

        // Rows are found by tag, which addSwitch and addAppsRow set to the preference key.
        final View row = mList.findViewWithTag(getIntent().getStringExtra(EXTRA_KEY));
        if (row != null) {
            // Posted rather than run now because the rows have not been laid out yet, so getTop
            // would still read 0.
            scroll.post(new Runnable() {
                public void run() {
                    scroll.scrollTo(0, row.getTop());
                }
            });
        }
    }

    private void addSwitch(String key, int titleRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        Switch s = new Switch(this);
        s.setTag(key);
        s.setText(titleRes);
        // Checked before the listener is attached, so setting the stored value does not fire the
        // listener, rewrite the preference or start the service.
        s.setChecked(checked);
        s.setOnCheckedChangeListener(listener);
        // 16 dp in pixels, truncated by the cast: density 1.5 gives 24, density 2 gives 32.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        s.setPadding(pad, pad, pad, pad);
        mList.addView(s);
    }

    /** A row that opens the drawer's apps as a multi-choice list, checked as saved under key. */
    private void addAppsRow(final String key, final int titleRes) {
        TextView row = new TextView(this);
        // Tagged with its key like the switches, so onCreate can scroll to it.
        row.setTag(key);
        row.setText(titleRes);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseApps(key, titleRes);
            }
        });
        mList.addView(row);
    }

    private void chooseApps(String key, int titleRes) {
        // Only the guest key picks the guest list; any other key edits the plain hidden-apps list.
        final boolean guest = SettingData.PREF_HIDDEN_APPS_FOR_GUEST_MODE.equals(key);
        List<String> saved = new ArrayList<>();
        if (guest) {
            // The guest list is stored as one string of flattened component names joined by ';',
            // so it is split back into names here.
            saved.addAll(Arrays.asList(SettingData.getCommonSetHiddenAppsForGuestMode(this).split(";")));
        } else {
            for (App app : SettingData.getHideApps(this)) {
                // Hidden apps are stored as App objects; they are flattened to the same string
                // form so both lists are compared alike below.
                saved.add(new ComponentName(app.getPackageName(), app.getClassName()).flattenToString());
            }
        }
        // A copy of the model's drawer list, so positions in labels and checked stay matched with
        // apps while the dialog is open.
        final List<AppInfo> apps = new ArrayList<>(LauncherAppState.getInstance().getModel().mBgAllAppsList.data);
        CharSequence[] labels = new CharSequence[apps.size()];
        final boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            labels[i] = apps.get(i).title;
            checked[i] = saved.contains(apps.get(i).componentName.flattenToString());
        }
        // Cancel closes without saving; only OK writes the checked apps.
        new AlertDialog.Builder(this).setTitle(titleRes)
                .setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Records each toggle in the same array the OK handler reads.
                        checked[which] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both lists are filled from the checked rows; only the one matching the
                        // chosen key is saved.
                        List<App> hidden = new ArrayList<>();
                        List<String> names = new ArrayList<>();
                        for (int i = 0; i < apps.size(); i++) {
                            ComponentName cn = apps.get(i).componentName;
                            if (checked[i]) {
                                hidden.add(new App(cn.getPackageName(), cn.getClassName()));
                                names.add(cn.flattenToString());
                            }
                        }
                        if (guest) {
                            // Joined with ';', the same form that is split apart when the picker
                            // opens.
                            SettingData.setCommonSetHiddenAppsForGuestMode(LauncherSetting.this, TextUtils.join(";", names));
                        } else {
                            SettingData.setHideApps(LauncherSetting.this, hidden);
                        }
                        // Limited to this package, so only this app's receivers learn that the
                        // lists changed.
                        sendBroadcast(new Intent("com.model.s10.launcher.ACTION_GROUPS_CHANGE").setPackage(getPackageName()));
                    }
                }).show();
    }
}
