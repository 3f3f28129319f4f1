/*
 * Inflates choose_apps_layout into itself and fills its list with the given apps, one title per
 * row. The set-default flag is only stored here and read back by the caller, which also supplies
 * the click listener that acts on a pick.
 */
package com.model.s.launcher.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.model.s.launcher.AppInfo;
import com.model.s10.launcher.R;

import java.util.List;

/**
 * A list of apps to choose from, shown over the home screen. In set-default mode the pick replaces
 * the shortcut that opened it.
 */
public class ChooseAppsLayout extends FrameLayout {
    private final boolean mSetDefault;
    private final ListView mList;

    public ChooseAppsLayout(Context context, List<AppInfo> apps, boolean setDefault) {
        super(context);
        mSetDefault = setDefault;
        inflate(context, R.layout.choose_apps_layout, this);
        mList = findViewById(R.id.choose_apps_list);
        // The adapter works on the caller's list, so the position a click listener receives
        // indexes that same apps list.
        mList.setAdapter(new ArrayAdapter<AppInfo>(context, android.R.layout.simple_list_item_1, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The stock row would show the item's toString(); this puts the app's title in
                // that TextView instead.
                view.setText(getItem(position).title);
                return view;
            }
        });
    }

    public boolean isSetDefault() {
        return mSetDefault;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }
}
