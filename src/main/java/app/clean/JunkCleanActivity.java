/*
 * Runs one scan-or-clean job at a time. runJob marks the job, disables the button and repaints the
 * status from the shared CacheStats statics every 100 ms while a worker thread does the work. It
 * then returns to the UI thread to clear the mark and run the follow-up. Found items live in two
 * parallel lists, groups and children, sharing one index per group. clean reads checked rows back
 * by those fixed indexes, deletes them in a CLEAN job and then scans again.
 */
package app.clean;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.s10.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.clean.adapter.ApkInfo;
import app.clean.adapter.AppCacheInfo;
import app.clean.adapter.CacheEntry;
import app.clean.adapter.CacheListAdapter;
import app.clean.adapter.JunkScanner;
import app.clean.adapter.OtherCacheInfo;
import app.clean.adapter.SizeFormatter;
import app.clean.cache.CacheStats;
import app.clean.cache.CacheStats.CacheGroup;

/**
 * The junk cleaner's screen. It scans external storage off the UI thread while showing the path
 * being walked, lists what was found in groups (0 system cache, 1 temporary files by category,
 * 2 APKs, 3 large files, 4 other apps' cache folders under Android/data), shows the selected total,
 * and its button deletes what is selected, then scans again.
 */
public class JunkCleanActivity extends Activity {
    /**
     * The progress loop compares job with == against these constants, so job must hold these very
     * objects.
     */
    static final String SCAN = "scan";
    static final String CLEAN = "clean";

    JunkScanner scanner;
    CacheListAdapter adapter;
    /**
     * groups.get(i) and children.get(i) describe the same group; each group map holds its header
     * under the key group.
     */
    final List<Map<String, CacheGroup>> groups = new ArrayList<>();
    /**
     * Each row map has one key naming its group type (cache, temp, apk, big, otherCache), which
     * clean and selectedPaths must use to read it back.
     */
    final List<List<Map<String, CacheEntry>>> children = new ArrayList<>();
    ExpandableListView listView;
    TextView status;
    Button cleanButton;
    /** SCAN or CLEAN while one runs on the worker thread, null when idle. Set on the UI thread. */
    String job;
    private File root;
    private List<OtherCacheInfo> otherCaches = new ArrayList<>();
    private List<AppCacheInfo> appCaches = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SizeFormatter formatter = SizeFormatter.getInstance();

    /**
     * Reposts itself every 100 ms, reading the volatile stats the worker writes, until job becomes
     * null.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (job == null) return;
            status.setText(job == SCAN ? getString(R.string.clean_scanning, CacheStats.currentPath)
                    : getString(R.string.clean_cleaning, CacheStats.currentName));
            handler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setPadding(pad, pad, pad, pad);
        listView = new ExpandableListView(this);
        cleanButton = new Button(this);
        cleanButton.setText(R.string.clean_button);
        cleanButton.setOnClickListener(v -> clean());
        content.addView(status);
        // Height 0 with weight 1 gives the list all the room between the status line and the
        // button.
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(cleanButton);
        setContentView(content);
        // The adapter changes the selected total while it binds rows; show it after each layout.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this::showTotals);
        // The scan root; its path length becomes rootPathOffset so shown paths are relative to it.
        root = Environment.getExternalStorageDirectory();
        scan();
    }

    @Override
    protected void onDestroy() {
        // Clears the scanner's scanning flag and stops the status loop.
        scanner.scanning = false;
        handler.removeCallbacks(progress);
        super.onDestroy();
    }

    private void scan() {
        // Nothing else resets the shared statics, so the previous run's totals would carry into
        // this one without these lines.
        CacheStats.currentName = "";
        CacheStats.currentPath = "";
        CacheStats.totalSize = 0;
        CacheStats.largeFileTotalSize = 0;
        CacheStats.apkSize = 0;
        CacheStats.selectedSize = 0;
        CacheStats.rootPathOffset = root.getAbsolutePath().length();
        // A new scanner per scan; showList and clean read its counts and lists after the job.
        scanner = new JunkScanner(this);
        runJob(SCAN, () -> {
            scanner.scan(root);
            scanner.scanThumbnails(root);
            otherCaches = findOtherCaches();
            // App cache sizes are gathered only below Android 6; otherwise appCaches keeps its
            // earlier value, which starts as an empty list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) appCaches = findAppCaches();
        }, this::showList);
    }

    /**
     * The job name and the disabled button are set before the thread starts, so clean's guard and
     * showTotals already see a running job. progress.run paints the first status at once and
     * starts the loop.
     */
    private void runJob(String name, Runnable work, Runnable done) {
        job = name;
        cleanButton.setEnabled(false);
        progress.run();
        new Thread(() -> {
            work.run();
            // job is cleared before done runs because showTotals, called from showList, returns
            // early while a job is set.
            runOnUiThread(() -> {
                job = null;
                cleanButton.setEnabled(true);
                done.run();
            });
        }, "junk-" + name).start();
    }

    private void showList() {
        groups.clear();
        children.clear();
        // Fresh rows start unchecked, and the adapter adds checked sizes as it binds rows, so the
        // total restarts from zero.
        CacheStats.selectedSize = 0;
        // Since Android 6 no app may read other apps' caches; the adapter hides this group there.
        List<Map<String, CacheEntry>> caches = new ArrayList<>();
        long cacheTotal = 0;
        for (AppCacheInfo info : appCaches) {
            caches.add(row("cache", new CacheEntry(info)));
            cacheTotal += info.size;
        }
        addGroup(R.string.clean_group_system, cacheTotal, null, caches);

        // Children in clearCategory's order: 0 logs, 1 empty folders, 2 thumbnails, 3 tmp files.
        List<Map<String, CacheEntry>> temp = new ArrayList<>();
        temp.add(row("temp", new CacheEntry(getString(R.string.clean_temp_log), scanner.logCount, scanner.logSize)));
        temp.add(row("temp", new CacheEntry(getString(R.string.clean_temp_empty), scanner.emptyDirCount, scanner.emptyDirSize)));
        temp.add(row("temp", new CacheEntry(getString(R.string.clean_temp_thumb), scanner.thumbnailCount, scanner.thumbnailSize)));
        temp.add(row("temp", new CacheEntry(getString(R.string.clean_temp_tmp), scanner.tmpCount, scanner.tmpSize)));
        // The header size sums the four categories; for example 10 KB of logs, 0 of empty folders,
        // 2 KB of thumbnails and 4 KB of tmp files give 16 KB.
        addGroup(R.string.clean_group_temp, scanner.logSize + scanner.emptyDirSize + scanner.thumbnailSize + scanner.tmpSize, null, temp);

        List<Map<String, CacheEntry>> apks = new ArrayList<>();
        long apkTotal = 0;
        for (ApkInfo info : scanner.getSortedApps()) {
            apks.add(row("apk", new CacheEntry(info)));
            apkTotal += info.getSize();
        }
        addGroup(R.string.clean_group_apk, apkTotal, null, apks);

        List<Map<String, CacheEntry>> big = new ArrayList<>();
        // Each row's size is File.length read now, while the header uses the scanner's
        // largeFileSize.
        for (File file : scanner.largeFiles) big.add(row("big", new CacheEntry(file)));
        addGroup(R.string.clean_group_big, scanner.largeFileSize, null, big);

        List<Map<String, CacheEntry>> others = new ArrayList<>();
        long otherTotal = 0;
        for (OtherCacheInfo info : otherCaches) {
            others.add(row("otherCache", new CacheEntry(info)));
            otherTotal += info.getSize();
        }
        // Only this last group gets a header icon; the others pass null.
        addGroup(R.string.clean_group_other, otherTotal, getResources().getDrawable(R.drawable.icon_app_cache), others);

        // The adapter is built after all five groups exist, so group positions match the fixed
        // indexes clean uses.
        adapter = new CacheListAdapter(this, groups, children);
        listView.setAdapter(adapter);
        showTotals();
    }

    /**
     * Appends to both lists in one step, which keeps index i aligned between headers and rows.
     */
    private void addGroup(int nameRes, long size, android.graphics.drawable.Drawable icon, List<Map<String, CacheEntry>> rows) {
        Map<String, CacheGroup> group = new HashMap<>();
        group.put("group", new CacheGroup(getString(nameRes), size, icon));
        groups.add(group);
        children.add(rows);
    }

    /**
     * singletonMap cannot be modified, so a row's checked state changes through its CacheEntry,
     * not the map.
     */
    private static Map<String, CacheEntry> row(String key, CacheEntry entry) {
        return Collections.singletonMap(key, entry);
    }

    /**
     * Runs after every layout and after showList. It skips while a job runs, so the progress text
     * is not overwritten, and before the first list exists. For example, headers of 1 MB, 16 KB,
     * 0, 5 MB and 2 MB give 8208 KB, shown as 8.0 MB.
     */
    private void showTotals() {
        if (job != null || adapter == null) return;
        long found = 0;
        for (Map<String, CacheGroup> group : groups) found += group.get("group").size;
        String text = getString(R.string.clean_selected, formatter.format(found), formatter.format(CacheStats.selectedSize));
        // Text is set only when it differs, so repeated layout callbacks leave an unchanged status
        // alone.
        if (!text.contentEquals(status.getText())) status.setText(text);
    }

    /** Deletes what is checked through the scanner's categories, then scans again. */
    void clean() {
        // Ignores taps before the first list is built and while any job runs.
        if (adapter == null || job != null) return;
        final List<Integer> tempTypes = new ArrayList<>();
        // A temp row's position is the category number handed to clearCategory, so showList must
        // add them in that order.
        for (int i = 0; i < children.get(1).size(); i++) {
            if (children.get(1).get(i).get("temp").isSelected()) tempTypes.add(i);
        }
        final List<String> apkPaths = selectedPaths(2, "apk");
        final List<String> bigPaths = selectedPaths(3, "big");
        final List<String> otherPaths = selectedPaths(4, "otherCache");
        // The system-cache group's checked state comes from the adapter and counts only below
        // Android 6.
        final boolean appCachesChecked = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && adapter.groupChecked[0];
        // All selections are copied on the UI thread first; the worker uses only these copies and
        // the scanner.
        runJob(CLEAN, () -> {
            if (appCachesChecked) freeAppCaches();
            for (int type : tempTypes) scanner.clearCategory(type);
            for (String path : apkPaths) {
                CacheStats.currentName = new File(path).getName();
                new File(path).delete();
            }
            scanner.clearCategory(5);
            // Category 4 deletes every large file it holds: keep only the checked ones in it.
            scanner.largeFiles.removeIf(file -> !bigPaths.contains(file.getAbsolutePath()));
            scanner.clearCategory(4);
            // Empties each checked cache folder but keeps the folder itself.
            for (String path : otherPaths) deleteContents(new File(path));
        }, this::scan);
    }

    /**
     * Paths of the checked rows of one group; key must be the one that group's rows were stored
     * under in showList.
     */
    private List<String> selectedPaths(int group, String key) {
        List<String> paths = new ArrayList<>();
        for (Map<String, CacheEntry> child : children.get(group)) {
            if (child.get(key).isSelected()) paths.add(child.get(key).getPath());
        }
        return paths;
    }

    /** Below Android 6: asks for more free bytes than the storage has, so the platform drops every app's cache. */
    private void freeAppCaches() {
        // The platform reports through a callback on another thread; the latch holds the worker
        // until it arrives.
        final CountDownLatch done = new CountDownLatch(1);
        getPackageManager().freeStorageAndNotify(Long.MAX_VALUE, new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                done.countDown();
            }
        });
        try {
            // An interrupted wait returns early and the clean goes on.
            done.await();
        } catch (InterruptedException ignored) {
        }
    }

    /** Below Android 6: each installed app with a cache, its size as the platform measures it. */
    private List<AppCacheInfo> findAppCaches() {
        final PackageManager pm = getPackageManager();
        // Stats callbacks arrive on binder threads, possibly at the same time, so adds go through
        // a synchronized list.
        final List<AppCacheInfo> list = Collections.synchronizedList(new ArrayList<>());
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        // One count per app, and every callback counts down whether or not it succeeded. With no
        // apps the latch starts at 0 and await returns at once.
        final CountDownLatch done = new CountDownLatch(apps.size());
        for (final ApplicationInfo app : apps) {
            pm.getPackageSizeInfo(app.packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    // Only successful results with a cache above zero become rows.
                    if (succeeded && stats.cacheSize > 0) {
                        AppCacheInfo info = new AppCacheInfo();
                        info.icon = app.loadIcon(pm);
                        info.name = app.loadLabel(pm).toString();
                        info.packageName = app.packageName;
                        info.size = stats.cacheSize;
                        list.add(info);
                    }
                    done.countDown();
                }
            });
        }
        try {
            done.await();
        } catch (InterruptedException ignored) {
        }
        return list;
    }

    /** Each Android/data/&lt;package&gt;/cache folder under the root that holds any bytes. */
    private List<OtherCacheInfo> findOtherCaches() {
        List<OtherCacheInfo> list = new ArrayList<>();
        File[] apps = new File(root, "Android/data").listFiles();
        // listFiles gives null when the folder is missing or unreadable; the result is then an
        // empty list.
        if (apps == null) return list;
        for (File app : apps) {
            File cache = new File(app, "cache");
            long size = sizeOf(cache);
            // The row is named after the package folder, and folders with 0 bytes are left out.
            if (size > 0) list.add(new OtherCacheInfo(app.getName(), cache.getAbsolutePath(), size));
        }
        return list;
    }

    /**
     * Sums file lengths recursively. A null listing means a plain file, whose length counts, or
     * anything else, which counts 0. A cache holding a.txt of 100 B and sub/b.txt of 50 B gives
     * 150.
     */
    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File f : files) size += sizeOf(f);
        return size;
    }

    /**
     * Depth-first: a child's contents go before the child, since File.delete fails on a non-empty
     * folder. Each name is published for the progress text, and dir itself stays.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            deleteContents(f);
            CacheStats.currentName = f.getName();
            f.delete();
        }
    }
}
