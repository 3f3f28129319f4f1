/*
 * Feeds an expandable list of cleanable items, one group per category. Each group row shows a
 * name, a total size and a check box, and each child row shows one item. Groups are read from a
 * list of maps keyed "group". Children come from a parallel list of lists of maps, whose key
 * depends on the group position: "cache" for 0, "temp" for 1, "apk" for 2, "big" for 3 and
 * "otherCache" above 3. Checks on rows of group 1 and up, and on group boxes, change the entries'
 * selected flags, keep groupChecked in line and add or subtract bytes from the shared
 * CacheStats.selectedSize total, then call notifyDataSetChanged so the boxes redraw.
 */
package app.clean.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liblauncher.util.ActivityUtil;
import com.model.s10.launcher.R;

import app.clean.cache.CacheStats;
import app.clean.cache.CacheStats.CacheGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CacheListAdapter extends BaseExpandableListAdapter {
    /**
     * Shared formatter obtained in the constructor; it turns raw byte counts into the size text
     * for group rows and other-app cache rows.
     */
    private SizeFormatter sizeFormatter;
    private Context context;
    private LayoutInflater itemInflater;
    private LayoutInflater groupInflater;
    /**
     * groups.get(i) and children.get(i) describe the same category, so both lists must have the
     * same length and order; getGroupCount reads one and getChildrenCount the other.
     */
    private List<Map<String, CacheGroup>> groups = new ArrayList<>();
    private List<List<Map<String, CacheEntry>>> children = new ArrayList<>();
    /**
     * One flag per group, true when that group's box is shown checked. It is sized from children
     * in the constructor and indexed by group position in getGroupView, so it must cover every
     * group. It is public, so code holding the adapter can read or change it.
     */
    public boolean[] groupChecked;
    /**
     * Header icons for the four fixed groups, indexed by group position 0 to 3; groups beyond that
     * use the icon carried by their own CacheGroup.
     */
    private int[] iconResIds = new int[]{R.drawable.icon_system_file,
            R.drawable.icon_temporary_file,
            R.drawable.icon_apk_file,
            R.drawable.icon_large_file};

    /**
     * With more than two groups, groups 0 and 1 start checked. Only group 0's size is added to the
     * selected total here. Group 1's entries are marked and counted later, when its header is
     * first drawn checked in getGroupView. The constructor adds to the existing total rather than
     * setting it. With two or fewer groups every flag starts false.
     */
    public CacheListAdapter(Context context,
                            List<Map<String, CacheGroup>> groups, List<List<Map<String, CacheEntry>>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.itemInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupChecked = new boolean[children.size()];
        if (children.size() > 2) {
            groupChecked[0] = true;
            CacheStats.selectedSize += groups.get(0).get("group").size;
            groupChecked[1] = true;
        }
        sizeFormatter = SizeFormatter.getInstance();
    }

    /**
     * Sets the group's flag to true only when every child's "big" entry is selected, stopping at
     * the first unselected one. An empty group counts as all selected, so its flag becomes true.
     * It reads the list passed in, not the field, and a child map without a "big" entry throws
     * NullPointerException.
     */
    public void refreshBigState(int groupPosition,
                                List<List<Map<String, CacheEntry>>> children) {
        boolean allSelect = true;
        for (int i = 0; i < children.get(groupPosition).size(); i++) {
            if (!children.get(groupPosition).get(i).get("big").isSelected()) {
                allSelect = false;
                groupChecked[groupPosition] = allSelect;
                break;
            }
        }
        groupChecked[groupPosition] = allSelect;
    }

    /**
     * Same all-selected rule as refreshBigState, applied to the "apk" entries of the given group.
     */
    public void refreshApkState(int groupPosition,
                                List<List<Map<String, CacheEntry>>> children) {
        boolean allSelect = true;
        for (int i = 0; i < children.get(groupPosition).size(); i++) {
            if (!children.get(groupPosition).get(i).get("apk").isSelected()) {
                allSelect = false;
                groupChecked[groupPosition] = allSelect;
                break;
            }
        }
        groupChecked[groupPosition] = allSelect;
    }

    /**
     * Same all-selected rule as refreshBigState, applied to the "temp" entries of the given group.
     */
    public void refreshTempState(int groupPosition,
                                 List<List<Map<String, CacheEntry>>> children) {
        boolean allSelect = true;
        for (int i = 0; i < children.get(groupPosition).size(); i++) {
            if (!children.get(groupPosition).get(i).get("temp").isSelected()) {
                allSelect = false;
                groupChecked[groupPosition] = allSelect;
                break;
            }
        }
        groupChecked[groupPosition] = allSelect;
    }

    /**
     * Replaces the child lists used by every later lookup without calling notifyDataSetChanged.
     * groupChecked keeps the length set in the constructor, so the new list should not hold more
     * groups than that.
     */
    public void setChildren(List<List<Map<String, CacheEntry>>> children) {
        this.children = children;
    }

    /**
     * 获取某组的某个节点的数据
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole key-to-entry map for the child, not the entry inside it; the caller
        // must pick the key that matches the group.
        return children.get(groupPosition).get(childPosition);
    }

    /**
     * 节点id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports ID 0, so IDs cannot tell children apart.
        return 0;
    }

    /**
     * 设置每一个组里面每一项的样式
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused here; each call inflates the layout for its group, builds a
        // holder, stores it in the tag and reads it back. An IndexOutOfBoundsException from a
        // position outside the lists stops the filling, and the method returns whatever
        // convertView holds at that point.
        try {
            // Group 0 rows have no check box and take no part in selection; tapping one opens the
            // system app details screen for the row's package.
            if (groupPosition == 0) {
                convertView = itemInflater.inflate(
                        R.layout.systemcache_listitem, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.app_icon);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView
                        .findViewById(R.id.app_size);
                convertView.setTag(viewHolder);
                ViewHolder item = (ViewHolder) convertView.getTag();
                AppCacheInfo cacheInfo = children.get(groupPosition)
                        .get(childPosition).get("cache").getAppCacheInfo();
                if (cacheInfo != null) {
                    item.icon.setImageDrawable(cacheInfo.icon);
                    item.name.setText(cacheInfo.name);
                    item.size.setText(cacheInfo.getSizeText());
                }
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The entry is looked up again at click time through the adapter's current
                        // children field; a null info makes the tap do nothing.
                        AppCacheInfo clickedInfo = children.get(groupPosition).get(childPosition).get("cache").getAppCacheInfo();
                        if (clickedInfo == null) {
                            return;
                        }
                        String packageName = clickedInfo.packageName;
                        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI names the app whose details screen opens, and the
                        // FLAG_ACTIVITY_CLEAR_TOP set above applies to this launch.
                        intent.setData(Uri.parse("package:" + packageName));
                        ActivityUtil.startActivity(context, intent);
                    }
                });
            } else if (groupPosition == 1) {
                convertView = itemInflater.inflate(
                        R.layout.temp_list_no_icon_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.app_icon);
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView
                        .findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.item_check);
                convertView.setTag(viewHolder);
                ViewHolder item = (ViewHolder) convertView.getTag();
                final CacheEntry tempInfoEntry = children.get(groupPosition).get(childPosition)
                        .get("temp");
                if (children.get(groupPosition).get(childPosition).get("temp") != null) {
                    item.icon.setImageResource(R.drawable.icon_temp);
                    item.name.setText(tempInfoEntry.getName());
                    // The temp_number_file format receives the file count, then the size text, in
                    // that order.
                    item.size.setText(String.format(
                            context.getResources().getString(
                                    R.string.temp_number_file),
                            tempInfoEntry.getCount(), tempInfoEntry.getSizeText()));
                    // The listener is removed before setChecked so that restoring the stored state
                    // does not fire it and change the selected total; it is attached again right
                    // after.
                    item.checkBox.setOnCheckedChangeListener(null);
                    item.checkBox.setChecked(tempInfoEntry.isSelected());
                    item.checkBox
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView, boolean isChecked) {
                                    // Keeps the entry's flag and the shared total in step:
                                    // checking adds the entry's size and unchecking subtracts it.
                                    // The group flag is then recomputed as in refreshTempState,
                                    // and the data change redraws the header box. Example: with
                                    // entries of 10 and 20 bytes both checked, unchecking the
                                    // 20-byte one lowers the total by 20 and clears the group
                                    // flag.
                                    tempInfoEntry.setSelected(isChecked);
                                    if (isChecked) {
                                        CacheStats.selectedSize += tempInfoEntry.getSize();
                                    } else {
                                        CacheStats.selectedSize -= tempInfoEntry.getSize();
                                    }
                                    boolean allSelect = true;
                                    for (int i = 0; i < children.get(groupPosition)
                                            .size(); i++) {
                                        if (!children.get(groupPosition).get(i).get("temp")
                                                .isSelected()) {
                                            allSelect = false;
                                            break;
                                        }
                                    }
                                    groupChecked[groupPosition] = allSelect;
                                    notifyDataSetChanged();
                                }
                            });
                }
                // Tapping the row rather than the box opens the temp-item dialog and hands it this
                // adapter, the group position and the current children list.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.battery.util.CleanItemDialogs.showTempDialog(context, tempInfoEntry.getName(), tempInfoEntry.getSizeText(), tempInfoEntry, CacheListAdapter.this, groupPosition, CacheListAdapter.this.children);
                    }
                });
            } else if (groupPosition == 2 || groupPosition == 3) {
                // Groups 2 and 3 share one row layout with an icon, name, size line and check box.
                convertView = itemInflater.inflate(R.layout.temp_list_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                convertView.setTag(viewHolder);
                final ViewHolder item = (ViewHolder) convertView.getTag();
                if (groupPosition == 2) {
                    final CacheEntry apkInfoEntry = children.get(groupPosition)
                            .get(childPosition).get("apk");
                    // A row whose ApkInfo is null keeps the layout's default content and gets no
                    // check listener, but it still receives the click handler below.
                    ApkInfo apkInfo = apkInfoEntry.getApkInfo();
                    if (apkInfo != null) {
                        item.icon.setImageDrawable(apkInfo.getIcon());
                        item.name.setText(apkInfo.getName());
                        if (apkInfo.isInstalled()) {
                            // The status line is the installed or uninstalled format, filled with
                            // the APK's version.
                            item.size.setText(String.format(
                                    context.getResources().getString(
                                            R.string.installed),
                                    apkInfo.getVersion()));
                        } else {

                            item.size.setText(String.format(
                                    context.getResources().getString(
                                            R.string.uninstalled),
                                    apkInfo.getVersion()));
                        }
                        item.checkBox.setOnCheckedChangeListener(null);
                        item.checkBox.setChecked(apkInfoEntry.isSelected());
                        item.checkBox
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked) {
                                        // The total moves by the ApkInfo size, the same value the
                                        // group box adds and removes, so per-row and per-group
                                        // toggling use one measure.
                                        apkInfoEntry.setSelected(isChecked);
                                        if (isChecked) {
                                            CacheStats.selectedSize += apkInfoEntry.getApkInfo()
                                                    .getSize();
                                        } else {
                                            CacheStats.selectedSize -= apkInfoEntry.getApkInfo()
                                                    .getSize();
                                        }
                                        boolean allSelect = true;
                                        for (int i = 0; i < children.get(groupPosition)
                                                .size(); i++) {

                                            if (!children.get(groupPosition).get(i).get("apk")
                                                    .isSelected()) {
                                                allSelect = false;
                                                break;
                                            }
                                        }
                                        groupChecked[groupPosition] = allSelect;
                                        notifyDataSetChanged();
                                    }
                                });
                    }
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The info is checked again at click time; a null info makes the tap
                            // do nothing.
                            if (apkInfoEntry.getApkInfo() == null) {
                                return;
                            }
                            com.battery.util.CleanItemDialogs.showApkDialog(context,
                                    apkInfoEntry.getApkInfo().getName(),
                                    apkInfoEntry.getApkInfo().getPath(), apkInfoEntry.getApkInfo().getPackageName(),
                                    apkInfoEntry.getApkInfo().getVersion(), apkInfoEntry, CacheListAdapter.this, groupPosition, CacheListAdapter.this.children);
                        }
                    });
                } else if (groupPosition == 3) {
                    final CacheEntry bigFileInfoEntry = children.get(groupPosition)
                            .get(childPosition).get("big");
                    if (bigFileInfoEntry != null) {
                        // The icon is chosen from the last three characters of the name, matched
                        // without regard to case. For example, "clip.MP4" gives "MP4" and the mp4
                        // icon, while "photo.jpeg" gives "peg" and the generic icon. A name
                        // shorter than three characters is taken whole and gets the generic icon.
                        String suffix = bigFileInfoEntry.getName().substring(
                                Math.max(0, bigFileInfoEntry.getName().length() - 3));

                        if (suffix.equalsIgnoreCase("mp4")) {
                            item.icon.setImageResource(R.drawable.icon_mp4);
                        } else if (suffix.equalsIgnoreCase("mp3")) {
                            item.icon.setImageResource(R.drawable.icon_mp3);
                        } else if (suffix.equalsIgnoreCase("zip")) {
                            item.icon.setImageResource(R.drawable.icon_zip);
                        } else {
                            item.icon.setImageResource(R.drawable.icon_others);
                        }
                        item.name.setText(bigFileInfoEntry.getName());
                        item.size.setText(bigFileInfoEntry.getSizeText());
                        item.checkBox.setOnCheckedChangeListener(null);
                        item.checkBox.setChecked(bigFileInfoEntry.isSelected());
                        item.checkBox
                                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(
                                            CompoundButton buttonView,
                                            boolean isChecked) {
                                        // The total moves by the entry's size. Either branch ends
                                        // with refreshBigState and a data change, so the header
                                        // box follows the rows.
                                        if (isChecked) {
                                            bigFileInfoEntry.setSelected(true);
                                            CacheStats.selectedSize += bigFileInfoEntry.getSize();
                                            refreshBigState(groupPosition,
                                                    children);
                                            notifyDataSetChanged();
                                        } else {
                                            bigFileInfoEntry
                                                    .setSelected(isChecked);
                                            CacheStats.selectedSize -= bigFileInfoEntry.getSize();
                                        }
                                        refreshBigState(groupPosition, children);
                                        notifyDataSetChanged();
                                    }
                                });
                        // The dialog receives the entry's name, path, directory and size text,
                        // together with the adapter, group position and children list.
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                com.battery.util.CleanItemDialogs.showBigFileDialog(context,
                                        bigFileInfoEntry.getName(), bigFileInfoEntry.getPath(),
                                        bigFileInfoEntry.getDir(), bigFileInfoEntry.getSizeText(), bigFileInfoEntry, CacheListAdapter.this, groupPosition, CacheListAdapter.this.children);
                            }
                        });
                    }
                }
            } else if (groupPosition > 3) {
                // Groups past position 3 hold one "otherCache" entry per row, each with its own
                // check box.
                convertView = itemInflater.inflate(R.layout.other_app_cache_listitem, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.app_name);
                viewHolder.size = (TextView) convertView.findViewById(R.id.app_size);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
                convertView.setTag(viewHolder);

                ViewHolder item = (ViewHolder) convertView.getTag();
                final CacheEntry otherCacheEntry = children.get(groupPosition)
                        .get(childPosition)
                        .get("otherCache");

                // When the entry has no info, the row is returned with nothing filled in and no
                // listeners, so it cannot be toggled.
                final OtherCacheInfo otherCacheInfo = otherCacheEntry.getOtherCacheInfo();
                if (otherCacheInfo == null) {
                    return convertView;
                }
                // The check listener is cleared so setChecked does not fire one; this group reacts
                // to clicks, not to check changes.
                item.checkBox.setOnCheckedChangeListener(null);
                item.checkBox.setChecked(otherCacheEntry.isSelected());
                item.name.setText(otherCacheInfo.getName());
                // The size text comes from the raw byte count through sizeFormatter, not from a
                // ready-made size text as in the other groups.
                String size = sizeFormatter.format(otherCacheInfo.getSize());
                item.size.setText(size);
                item.icon.setImageResource(R.drawable.icon_app_cache);
                // Both the box and the whole row flip the entry's stored flag instead of reading
                // the box, so either tap toggles selection the same way. Example: an unselected
                // 50-byte entry becomes selected and adds 50, and a second tap removes the 50
                // again. The group flag is then recomputed over the "otherCache" entries, and the
                // redraw repaints this box from the entry's state.
                item.checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherCacheEntry.setSelected(!otherCacheEntry.isSelected());
                        if (otherCacheEntry.isSelected()) {
                            CacheStats.selectedSize += otherCacheInfo.getSize();
                        } else {
                            CacheStats.selectedSize -= otherCacheInfo.getSize();
                        }
                        boolean allSelect = true;
                        for (int i = 0; i < children.get(groupPosition).size(); i++) {
                            if (!children.get(groupPosition).get(i).get("otherCache").isSelected()) {
                                allSelect = false;
                                break;
                            }
                        }
                        groupChecked[groupPosition] = allSelect;
                        notifyDataSetChanged();
                    }
                });
                // Same toggle as the box, so tapping anywhere on the row changes the selection.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        otherCacheEntry.setSelected(!otherCacheEntry.isSelected());
                        if (otherCacheEntry.isSelected()) {
                            CacheStats.selectedSize += otherCacheInfo.getSize();
                        } else {
                            CacheStats.selectedSize -= otherCacheInfo.getSize();
                        }
                        boolean allSelect = true;
                        for (int i = 0; i < children.get(groupPosition).size(); i++) {
                            if (!children.get(groupPosition).get(i).get("otherCache").isSelected()) {
                                allSelect = false;
                                break;
                            }
                        }
                        groupChecked[groupPosition] = allSelect;
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }

    /**
     * 获取某个组里面含有的节点数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    /**
     * 获取组的信息
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns the map that holds the CacheGroup under "group".
        return groups.get(groupPosition);
    }

    /**
     * 获取组的总数
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * 获取组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // The group ID is its position, so IDs change whenever groups are reordered.
        return groupPosition;
    }

    /**
     * Keeps the base class's type, so all headers share one view type; that is why getGroupView
     * can reuse convertView.
     */
    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    /**
     * 设置组件的属性以及显示样式
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Unlike child rows, header rows are reused: the holder is built once per inflated view
        // and read back from the tag on later calls.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = groupInflater.inflate(R.layout.group_item_layout,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.group_iv);
            viewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_group);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
            viewHolder.size = (TextView) convertView.findViewById(R.id.tv_group_size);
            viewHolder.otherApp = (TextView) convertView.findViewById(R.id.other_app);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.ll_root);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && groupPosition == 0) {
            // Android 6.0 及以上隐藏第一组的布局
            viewHolder.layout.setVisibility(View.GONE);
        } else {
            // The layout is made visible again in every other case, since a reused view may have
            // been hidden.
            viewHolder.layout.setVisibility(View.VISIBLE);
        }
        // 得到组里面的数据并设置
        Map<String, CacheGroup> group = groups.get(groupPosition);
        if (group != null) {
            // Positions 0 to 3 use the fixed icons; beyond that, the group's own drawable is set
            // as the background.
            if (groupPosition <= 3)
                viewHolder.groupIcon.setBackgroundResource(iconResIds[groupPosition]);
            else
                viewHolder.groupIcon.setBackgroundDrawable(group.get("group").icon);
            viewHolder.name.setText(group.get("group").name);
            // A size of exactly 0 shows the none text instead of a formatted zero.
            if (group.get("group").size == 0) {
                viewHolder.size.setText(R.string.none);
            } else {
                viewHolder.size.setText(sizeFormatter.format(group.get("group").size));
            }
            // The otherApp label appears only on the header at position 4, the first group past
            // the fixed ones. It is hidden on every other header so that reused views do not keep
            // it.
            if (groupPosition == 4) {
                if (viewHolder.otherApp.getVisibility() == View.GONE)
                    viewHolder.otherApp.setVisibility(View.VISIBLE);
            } else if (viewHolder.otherApp.getVisibility() == View.VISIBLE) {
                viewHolder.otherApp.setVisibility(View.GONE);
            }
            // The box is restored from groupChecked with no check listener attached; header taps
            // are handled by the click listener set below.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(groupChecked[groupPosition]);

            // While group 1 is shown checked, any of its temp entries that are still unselected
            // are marked and added to the total. This is where the constructor's pre-check of
            // group 1 gets counted. Because only unselected entries are added, redrawing the
            // header never counts an entry twice.
            if ((groupPosition == 0 || groupPosition == 1) && groupChecked[groupPosition]) {
                if (groupPosition == 0) {

                } else if (groupPosition == 1) {
                    for (int i = 0; i < children.get(groupPosition).size(); i++) {
                        if (!children.get(groupPosition).get(i).get("temp")
                                .isSelected()) {
                            CacheStats.selectedSize += children.get(groupPosition).get(i).get("temp")
                                    .getSize();
                            children.get(groupPosition).get(i).get("temp")
                                    .setSelected(true);
                        }
                    }
                }
            }
            // A tap flips the group's flag and applies it to every child. Checking selects each
            // unselected child and adds its size; unchecking deselects each selected child and
            // subtracts its size. Group 0 has no selectable children, so its whole group size is
            // added or removed instead. Example: with children of 5, 7 and 9 bytes and the 7-byte
            // one already selected, checking adds 14.
            viewHolder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupChecked[groupPosition] = !groupChecked[groupPosition];
                    ((CheckBox) v).setOnCheckedChangeListener(null);
                    ((CheckBox) v).setChecked(groupChecked[groupPosition]);
                    if (groupChecked[groupPosition]) {
                        if (groupPosition == 0) {
                            CacheStats.selectedSize += groups.get(0).get("group").size;
                        } else if (groupPosition == 1) {
                            for (int i = 0; i < children.get(groupPosition).size(); i++) {
                                if (!children.get(groupPosition).get(i).get("temp")
                                        .isSelected()) {
                                    CacheStats.selectedSize += children.get(groupPosition)
                                            .get(i).get("temp").getSize();
                                    children.get(groupPosition).get(i).get("temp")
                                            .setSelected(true);
                                }
                            }
                        } else if (groupPosition == 2) {
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                // APK entries with no info are skipped, because their size comes
                                // from the info; they stay unselected and uncounted.
                                if (!children.get(groupPosition).get(i).get("apk")
                                        .isSelected() && children.get(groupPosition).get(i).get("apk").getApkInfo() != null) {
                                    children.get(groupPosition).get(i).get("apk")
                                            .setSelected(true);
                                    CacheStats.selectedSize += children.get(groupPosition)
                                            .get(i).get("apk").getApkInfo().getSize();
                                }
                            }
                        } else if (groupPosition == 3) {
                            // The flag is flipped twice more here and the box is set each time,
                            // which leaves both checked before the children are selected.
                            groupChecked[groupPosition] = !groupChecked[groupPosition];
                            ((CheckBox) v).setOnCheckedChangeListener(null);
                            ((CheckBox) v).setChecked(groupChecked[groupPosition]);
                            groupChecked[groupPosition] =
                                    !groupChecked[groupPosition];
                            ((CheckBox) v).setChecked(groupChecked[groupPosition]);
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                if (!children.get(groupPosition).get(i).get("big")
                                        .isSelected()) {
                                    children.get(groupPosition).get(i).get("big")
                                            .setSelected(true);
                                    CacheStats.selectedSize += children.get(groupPosition)
                                            .get(i).get("big").getSize();
                                }
                            }
                            notifyDataSetChanged();
                        } else if (groupPosition > 3) {
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                // Other-cache entries with no info are skipped, because their size
                                // comes from the info.
                                if (!children.get(groupPosition).get(i).get("otherCache")
                                        .isSelected() && children.get(groupPosition).get(i).get("otherCache").getOtherCacheInfo() != null) {
                                    children.get(groupPosition).get(i).get("otherCache").setSelected(true);
                                    CacheStats.selectedSize += children.get(groupPosition)
                                            .get(i).get("otherCache").getOtherCacheInfo().getSize();
                                }
                            }
                        }
                    } else {
                        // Unchecking reverses the same per-group rules, removing only what is
                        // currently selected.
                        if (groupPosition == 0) {
                            CacheStats.selectedSize -= groups.get(0).get("group").size;
                        } else if (groupPosition == 1) {
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                if (children.get(groupPosition).get(i).get("temp")
                                        .isSelected()) {
                                    CacheStats.selectedSize -= children.get(groupPosition)
                                            .get(i).get("temp").getSize();
                                    children.get(groupPosition).get(i).get("temp")
                                            .setSelected(false);
                                }
                            }
                        } else if (groupPosition == 2) {
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                if (children.get(groupPosition).get(i).get("apk")
                                        .isSelected()) {
                                    children.get(groupPosition).get(i).get("apk")
                                            .setSelected(false);
                                    CacheStats.selectedSize -= children.get(groupPosition)
                                            .get(i).get("apk").getApkInfo().getSize();
                                }
                            }
                        } else if (groupPosition == 3) {
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                if (children.get(groupPosition).get(i).get("big")
                                        .isSelected()) {
                                    children.get(groupPosition).get(i).get("big")
                                            .setSelected(false);
                                    CacheStats.selectedSize -= children.get(groupPosition)
                                            .get(i).get("big").getSize();
                                }
                            }
                        } else if (groupPosition > 3) {
                            for (int i = 0; i < children.get(groupPosition).size();
                                 i++) {
                                if (children.get(groupPosition).get(i).get("otherCache")
                                        .isSelected()) {
                                    children.get(groupPosition).get(i).get("otherCache").setSelected(false);
                                    CacheStats.selectedSize -= children.get(groupPosition)
                                            .get(i).get("otherCache").getOtherCacheInfo().getSize();
                                }
                            }
                        }
                    }
                    // The redraw repaints every child box from the entries' new flags.
                    notifyDataSetChanged();
                }
            });
        }
        // The arrow icon follows the expanded state on every call, since reused views may show
        // either state.
        if (isExpanded) {
            viewHolder.icon.setImageResource(R.drawable.icon_expand);
        } else {
            viewHolder.icon.setImageResource(R.drawable.icon_shrink);
        }
        return convertView;
    }

    /**
     * 子节点是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows handle taps through their own click listeners, so the list's own child
        // selection is turned off.
        return false;
    }

    /**
     * 组和子元素是否持有稳定的ID,也就是底层数据的改变不会影响到他们
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches one row's looked-up views in its tag. Child rows fill icon, name, size and, outside
     * group 0, checkBox; groupIcon, otherApp and layout are set only on header rows.
     */
    class ViewHolder {
        ImageView groupIcon;
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        TextView size;
        TextView otherApp;
        RelativeLayout layout;
    }
}
