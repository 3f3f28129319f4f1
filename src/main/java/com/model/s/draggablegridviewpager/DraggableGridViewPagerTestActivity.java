/*
 * Screen for reordering the launchable apps by dragging them in a four-column grid. The list
 * starts in the previously saved order, and apps not in that order follow it sorted by label. Each
 * drag step moves an entry in mApps and tells the adapter. Done writes the whole list as
 * ';'-joined flattened component names through SettingData.setDrawerCustomSort, which is the same
 * string AppsCustomizePagedView ranks the drawer by. Leaving without Done saves nothing.
 */
package com.model.s.draggablegridviewpager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Drag the drawer's apps into order; Done saves the order for the drawer. */
public class DraggableGridViewPagerTestActivity extends Activity {
    /**
     * This list is both the grid's data and the order to save: moveApp changes it, the adapter
     * reads it, and saveAndFinish writes it out.
     */
    private final List<ResolveInfo> mApps = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PackageManager pm = getPackageManager();
        mApps.addAll(sortedApps(this));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.receiver_sort_title);
        root.addView(title);

        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        // 48 dp in pixels; at a density of 2.0, icons are 96 px wide and get 24 px of padding
        // above and below.
        final int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setMaxLines(2);
                tv.setPadding(0, iconSize / 4, 0, iconSize / 4);
                return new RecyclerView.ViewHolder(tv) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ResolveInfo info = mApps.get(position);
                TextView tv = (TextView) holder.itemView;
                tv.setText(info.loadLabel(pm));
                Drawable icon = info.loadIcon(pm);
                // setCompoundDrawables draws the drawable at the bounds it already has, unlike the
                // intrinsic-bounds variant, so the bounds must be set first.
                icon.setBounds(0, 0, iconSize, iconSize);
                tv.setCompoundDrawables(null, icon, null, null);
            }

            @Override
            public int getItemCount() {
                return mApps.size();
            }
        };
        grid.setAdapter(mAdapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                // ItemTouchHelper calls this each time the dragged item passes over another, so
                // the list is updated step by step during the drag.
                moveApp(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(grid);
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText(R.string.receiver_sort_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndFinish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    /** Moves one app from a grid position to another. */
    public void moveApp(int from, int to) {
        // Adjacent swaps shift the items in between by one. Moving 1 to 3 swaps (1,2) and then
        // (2,3), so the item ends at 3 while the former items 2 and 3 land at 1 and 2, which
        // matches notifyItemMoved.
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(mApps, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mApps, i, i - 1);
        }
        mAdapter.notifyItemMoved(from, to);
    }

    private void saveAndFinish() {
        List<String> order = new ArrayList<>();
        for (ResolveInfo info : mApps) {
            order.add(key(info));
        }
        SettingData.setDrawerCustomSort(this, TextUtils.join(";", order));
        // RESULT_OK tells the caller that a new order was saved.
        setResult(RESULT_OK);
        finish();
    }

    /** The launchable apps: first in the saved order, then the rest by label. */
    private static List<ResolveInfo> sortedApps(Context context) {
        final PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> all = new ArrayList<>(pm.queryIntentActivities(main, 0));
        // The label sort comes first because Collections.sort is stable: the rank sort below keeps
        // label order among apps of equal rank.
        Collections.sort(all, new ResolveInfo.DisplayNameComparator(pm));
        // A key missing from the saved list ranks last. With saved "a/.A;b/.B", A ranks 0, B ranks
        // 1, and every other app ranks Integer.MAX_VALUE and keeps its label place.
        final List<String> saved = Arrays.asList(SettingData.getDrawerCustomSort(context).split(";"));
        Collections.sort(all, (a, b) -> Integer.compare(rank(saved, a), rank(saved, b)));
        return all;
    }

    private static int rank(List<String> saved, ResolveInfo info) {
        int i = saved.indexOf(key(info));
        return i < 0 ? Integer.MAX_VALUE : i;
    }

    private static String key(ResolveInfo info) {
        // flattenToString gives "package/class", the form stored by saveAndFinish and compared by
        // the drawer.
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString();
    }
}
