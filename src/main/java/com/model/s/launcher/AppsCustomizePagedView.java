/*
 * Grid view of the app drawer. setApps takes the full app list, applies the titles and icons saved
 * by EditInfoManager, and rebuilds. refreshAppsView builds the shown list from mApps,
 * SettingData's hidden apps, LauncherModel's drawer folders and the app lock, and hands it to the
 * Items adapter. Items renders each entry through Launcher.createItemView, so the view must be
 * created with a Launcher context.
 */
package com.model.s.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.launcher.editlib.EditInfoManager;
import com.model.s.launcher.hideapps.App;
import com.model.s.launcher.setting.data.SettingData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The app drawer: the drawer folders first, then the apps that are neither hidden, locked (guest
 * mode) nor in a drawer folder, in the user's custom order when one is saved. A page is PAGE_SIZE icons.
 */
public class AppsCustomizePagedView extends GridView {
    static final int PAGE_SIZE = 20;
    /**
     * Every app known to the drawer, before filtering; the list actually shown lives in
     * mAdapter.mItems.
     */
    private ArrayList<AppInfo> mApps = new ArrayList<>();
    final Items mAdapter;

    public AppsCustomizePagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the inflating context to be the Launcher itself.
        mAdapter = new Items((Launcher) context, new ArrayList<>());
        setAdapter(mAdapter);
    }

    /** Takes a new app list, with the user's edited titles and icons applied. */
    public void setApps(ArrayList<AppInfo> apps) {
        mApps = apps;
        EditInfoManager edits = EditInfoManager.getInstance(getContext());
        // This changes the AppInfo objects in the passed list in place, so the caller's list sees
        // the edited titles and icons too.
        for (AppInfo app : apps) {
            String pkg = app.componentName.getPackageName(), cls = app.componentName.getClassName();
            String title = edits.getTitle(pkg, cls);
            Bitmap icon = EditInfoManager.getIcon(pkg, cls);
            if (title != null) app.title = title;
            if (icon != null) app.iconBitmap = icon;
        }
        refreshAppsView();
    }

    public void refreshAppsView() {
        // Hidden apps and apps already inside a drawer folder both go into this set, which keeps
        // them out of the loose app list.
        HashSet<ComponentName> skip = new HashSet<>();
        for (App app : SettingData.getHideApps(getContext())) {
            skip.add(new ComponentName(app.getPackageName(), app.getClassName()));
        }
        ArrayList<FolderInfo> folders = new ArrayList<>(LauncherModel.sAppsFolders.values());
        // Folders are listed by ascending id, so their order stays the same across refreshes.
        Collections.sort(folders, new Comparator<FolderInfo>() {
            public int compare(FolderInfo a, FolderInfo b) {
                return Long.compare(a.id, b.id);
            }
        });
        for (FolderInfo folder : folders) {
            for (ShortcutInfo info : folder.contents) skip.add(info.getTargetComponent());
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (AppInfo app : mApps) {
            // Apps that Launcher.isAppLock reports as locked are dropped as well.
            if (!skip.contains(app.componentName) && !Launcher.isAppLock(getContext(), app.componentName)) apps.add(app);
        }
        String sort = SettingData.getDrawerCustomSort(getContext());
        if (!TextUtils.isEmpty(sort)) {
            final List<String> order = Arrays.asList(sort.split(";"));
            // The sort is stable: apps with saved positions come first in the saved order, and the
            // rest keep their mApps order after them. With saved "a/.A;b/.B", A ranks 0, B ranks 1
            // and all others rank Integer.MAX_VALUE.
            Collections.sort(apps, new Comparator<AppInfo>() {
                public int compare(AppInfo a, AppInfo b) {
                    return Integer.compare(rank(a), rank(b));
                }

                int rank(AppInfo app) {
                    int i = order.indexOf(app.componentName.flattenToString());
                    return i < 0 ? Integer.MAX_VALUE : i;
                }
            });
        }
        ArrayList<Object> items = new ArrayList<Object>(folders);
        items.addAll(apps);
        // The adapter's list is replaced rather than edited, and the grid is then redrawn.
        mAdapter.mItems = items;
        mAdapter.notifyDataSetChanged();
    }

    public void refreshAfterChangeFolderItem(ArrayList<ComponentName> added, ArrayList<ComponentName> removed) {
        // Rebuilds the whole shown list from the current folder contents, whatever lists are
        // passed in.
        refreshAppsView();
    }

    public void refreshAppsViewAfterChangeSort() {
        refreshAppsView();
    }

    /**
     * Changes the matching AppInfo objects in place without calling refreshAppsView; a null icon
     * or title leaves that value as it was.
     */
    public void resetComponentNameAppInfo(ComponentName componentName, Bitmap icon, String title) {
        for (AppInfo app : mApps) {
            if (app.componentName.equals(componentName)) {
                if (icon != null) app.iconBitmap = icon;
                if (title != null) app.title = title;
            }
        }
    }

    public void snapToPage(int page, int delta, boolean immediate) {
        // Each page holds PAGE_SIZE items, so page 2 puts item 40 at the top.
        setSelectionFromTop(page * PAGE_SIZE, 0);
    }

    /** Scrolls to the app's icon when the drawer shows it. */
    void scrollToApp(ComponentName componentName) {
        // Indices count the folders first, as mItems does; the loop goes on after a match, so with
        // duplicates the last match is selected.
        for (int i = 0; i < mAdapter.mItems.size(); i++) {
            Object item = mAdapter.mItems.get(i);
            if (item instanceof AppInfo && ((AppInfo) item).componentName.equals(componentName)) {
                setSelection(i);
            }
        }
    }

    /** Icons of drawer apps, folders or shortcuts; a tap goes to Launcher.onClick. */
    static class Items extends BaseAdapter {
        final Launcher mLauncher;
        List<?> mItems;

        Items(Launcher launcher, List<?> items) {
            mLauncher = launcher;
            mItems = items;
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            // Positions serve as ids, so an item's id changes whenever the list is rebuilt.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is passed on as a BubbleTextView, or null when the grid has none to
            // reuse.
            return mLauncher.createItemView(mItems.get(position), (BubbleTextView) convertView);
        }
    }
}
