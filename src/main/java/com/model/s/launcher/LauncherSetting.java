package com.model.s.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

/** The launcher's settings: one switch per setting the launcher reads. */
public class LauncherSetting extends Activity {
    private static final String EXTRA_KEY = "extra_key";

    /** Opens the settings scrolled to the row of key. */
    public static void startLauncherSetting(Context context, String key, Boolean highlight) {
        Intent intent = new Intent(context, LauncherSetting.class);
        intent.putExtra(EXTRA_KEY, key);
        context.startActivity(intent);
    }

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
        setContentView(scroll);

        final Switch row = mList.findViewWithTag(getIntent().getStringExtra(EXTRA_KEY));
        if (row != null) {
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
        s.setChecked(checked);
        s.setOnCheckedChangeListener(listener);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        s.setPadding(pad, pad, pad, pad);
        mList.addView(s);
    }
}
