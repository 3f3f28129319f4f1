/*
 * Runs the junk cleaner end to end against a storage tree under a temp folder. makeTree builds
 * temp and log files, empty folders, thumbnails, large files, one app cache and four APK archives
 * known to the shadow package manager, then points external storage at the tree. start launches
 * JunkCleanActivity and waits until its job field clears. The helpers read entries from the
 * activity's children lists and draw rows through its adapter. The tests check scan totals and row
 * text, APK order, that CacheStats.selectedSize matches the checked rows after each toggle, and
 * which files a clean removes.
 */
package app.clean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.model.s10.launcher.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.clean.adapter.CacheEntry;
import app.clean.cache.CacheStats;

/** The junk cleaner run from its screen on a storage tree made under a temp folder. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    static final long MB = 1024 * 1024;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    JunkCleanActivity a;

    /**
     * setLength makes a file of the given size without writing content, and missing parent folders
     * are created first; it is static so JunkScannerTest can use it too.
     */
    static File file(File root, String path, long size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /**
     * Writes the archive and registers its PackageInfo for that path, so the package manager can
     * parse it; the installed ones are also added as installed packages, and the label is the
     * package name.
     */
    void apk(String path, String pkg, long size, boolean installed) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setPackageArchiveInfo(file(root, path, size).getAbsolutePath(), info);
        if (installed) shadowOf(pm).installPackage(info);
    }

    @Before
    public void makeTree() throws Exception {
        root = tmp.newFolder("sdcard");
        file(root, "a.tmp", 100);
        file(root, "docs/B.TMP", 200);
        file(root, "logs/x.log", 400);
        file(root, "logs/Y.Log", 500);
        new File(root, "empty1").mkdirs();
        new File(root, "deep/empty2").mkdirs();
        file(root, "DCIM/.thumbnails/t1.jpg", 300);
        file(root, "DCIM/.thumbnails/t2.jpg", 700);
        file(root, "big/movie.mp4", 12 * MB);
        file(root, "big/song.mp3", 11 * MB);
        file(root, "big/exact.bin", 10 * MB);
        file(root, "Android/data/com.other/cache/c.bin", 600);
        apk("apk/a.apk", "com.inst.a", 1000, true);
        // 3L << 30 is 3,221,225,472 bytes; the L keeps the shift in long, since 3 << 30 would
        // overflow int.
        apk("apk/b.apk", "com.inst.b", 3L << 30, true); // sparse; 3 GiB apart from a.apk
        apk("apk/c.apk", "com.gone.c", 5000, false);
        apk("apk/d.apk", "com.gone.d", 2000, false);
        // The scanner reads the tree from here.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    void start() throws Exception {
        a = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        await();
    }

    void await() throws Exception {
        // Polls at most 2000 times, 5 ms apart (about 10 s), idling the main looper each time so
        // results posted by the job run; the assert fails if the job never clears.
        for (int i = 0; i < 2000 && a.job != null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(a.job);
    }

    CacheEntry entry(int group, int child) {
        // Each child row is a map whose first value is its entry.
        return a.children.get(group).get(child).values().iterator().next();
    }

    int indexOf(int group, String name) {
        int i = 0;
        while (!entry(group, i).getName().equals(name)) i++;
        return i;
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    View row(int group, int child) {
        // A null convertView makes the adapter build a fresh view on every call.
        return a.adapter.getChildView(group, child, false, null, a.listView);
    }

    View group(int group) {
        return a.adapter.getGroupView(group, false, null, a.listView);
    }

    void assertTotalIsSumOfChecked() {
        long sum = 0;
        for (List<Map<String, CacheEntry>> rows : a.children) {
            for (Map<String, CacheEntry> r : rows) {
                CacheEntry e = r.values().iterator().next();
                if (e.isSelected()) sum += e.getSize();
            }
        }
        assertEquals(sum, CacheStats.selectedSize);
    }

    @Test
    public void scanFindsEachCategoryAndTheListShowsThem() throws Exception {
        // Folder lengths differ by platform, so the expected size is read from the folders
        // themselves.
        long emptySize = new File(root, "empty1").length() + new File(root, "deep/empty2").length();
        start();
        // Logs 400 + 500 = 900 and temp 100 + 200 = 300, with upper-case extensions such as Y.Log
        // and B.TMP included; thumbnails 300 + 700 = 1000.
        long[][] temp = {{2, 900}, {2, emptySize}, {2, 1000}, {2, 300}}; // log, empty, thumbnails, tmp
        for (int i = 0; i < 4; i++) {
            assertEquals(temp[i][0], entry(1, i).getCount());
            assertEquals(temp[i][1], entry(1, i).getSize());
        }
        // Group 2 holds the four APKs and group 3 the files above 10 MB: 12 + 11 = 23 MB, without
        // exact.bin at exactly 10 MB.
        assertEquals(4, a.children.get(2).size());
        assertEquals(2, a.children.get(3).size());
        assertEquals(23 * MB, a.groups.get(3).get("group").size);
        // Group 4 lists app caches under Android/data by package name.
        assertEquals("com.other", entry(4, 0).getName());
        assertEquals(600, entry(4, 0).getSize());

        assertEquals("Large files", text(group(3), R.id.tv_group));
        assertEquals("23.0 MB", text(group(3), R.id.tv_group_size));
        assertEquals("2 files, 900 B", text(row(1, 0), R.id.app_size));
        View hidden = group(0); // hidden from Android 6 on; shown again when recycled for group 3
        // The view from group 0 is passed as convertView, so the adapter must make the recycled
        // row visible again.
        assertEquals(View.VISIBLE, a.adapter.getGroupView(3, false, hidden, a.listView).findViewById(R.id.ll_root).getVisibility());
        assertEquals("movie.mp4", text(row(3, indexOf(3, "movie.mp4")), R.id.app_name));
        // An archive whose package is not installed reads "Not installed · saved" followed by its
        // version.
        assertEquals("Not installed · saved" + entry(2, 2).getApkInfo().getVersion(), text(row(2, 2), R.id.app_size));
    }

    @Test
    public void apksListInstalledFirstEachLargestFirst() throws Exception {
        start();
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 4; i++) order.add(entry(2, i).getApkInfo().getPackageName());
        // Installed first, each part largest first: b (3 GiB) before a (1000 B), then c (5000 B)
        // before d (2000 B).
        assertEquals(List.of("com.inst.b", "com.inst.a", "com.gone.c", "com.gone.d"), order);
    }

    @Test
    public void checkingRowsAndGroupsKeepsTheSelectedTotal() throws Exception {
        start();
        group(1); // drawn while checked: every temp row becomes selected
        assertTrue(entry(1, 3).isSelected());
        assertTotalIsSumOfChecked();
        ((CheckBox) row(2, 0).findViewById(R.id.item_check)).performClick();
        assertTotalIsSumOfChecked();
        // Checking a group's box selects every row under it.
        group(3).findViewById(R.id.item_check).performClick();
        assertTrue(entry(3, 0).isSelected() && entry(3, 1).isSelected());
        assertTotalIsSumOfChecked();
        ((CheckBox) row(3, 1).findViewById(R.id.item_check)).performClick();
        assertFalse(entry(3, 1).isSelected());
        // Unchecking one row clears its group's checked flag.
        assertFalse(a.adapter.groupChecked[3]);
        row(4, 0).performClick();
        assertTotalIsSumOfChecked();
        // Group 1 is fully checked here, so this click deselects every temp row.
        group(1).findViewById(R.id.item_check).performClick();
        assertFalse(entry(1, 0).isSelected());
        assertTotalIsSumOfChecked();
        // The status text is updated through the main looper, so it is idled before reading.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.status.getText().toString().endsWith(
                app.clean.adapter.SizeFormatter.getInstance().format(CacheStats.selectedSize)));
    }

    @Test
    public void eachDetailDialogChangesTheSelection() throws Exception {
        start();
        group(1);
        // One row each from the temp, APK and large-file groups; each dialog's positive button
        // flips that row's selection.
        int[][] rows = {{1, 2}, {2, 1}, {3, 0}};
        for (int[] r : rows) {
            boolean was = entry(r[0], r[1]).isSelected();
            row(r[0], r[1]).performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(!was, entry(r[0], r[1]).isSelected());
            assertTotalIsSumOfChecked();
        }
        // Row (1, 2) was deselected by its dialog, so group 1 is no longer fully checked.
        assertFalse(a.adapter.groupChecked[1]);
    }

    @Test
    public void cleanDeletesTheSelectedFilesAndNothingElse() throws Exception {
        start();
        group(1);
        ((CheckBox) row(1, 0).findViewById(R.id.item_check)).performClick(); // keep the logs
        ((CheckBox) row(2, 2).findViewById(R.id.item_check)).performClick(); // c.apk
        ((CheckBox) row(3, indexOf(3, "movie.mp4")).findViewById(R.id.item_check)).performClick();
        row(4, 0).performClick();
        a.cleanButton.performClick();
        // Clicking Clean starts the CLEAN job, and await waits for it and for the scan that
        // follows.
        assertEquals(JunkCleanActivity.CLEAN, a.job);
        await();
        for (String gone : new String[]{"a.tmp", "docs/B.TMP", "empty1", "deep/empty2", "DCIM/.thumbnails/t1.jpg",
                "apk/c.apk", "big/movie.mp4", "Android/data/com.other/cache/c.bin"}) {
            assertFalse(gone, new File(root, gone).exists());
        }
        for (String kept : new String[]{"logs/x.log", "logs/Y.Log", "apk/a.apk", "apk/b.apk", "apk/d.apk",
                "big/song.mp3", "big/exact.bin", "Android/data/com.other/cache"}) {
            assertTrue(kept, new File(root, kept).exists());
        }
        // After the rescan, song.mp3 is the only large file left and three APKs remain.
        assertEquals(1, a.children.get(3).size()); // scanned again
        assertEquals(3, a.children.get(2).size());
    }

    @Test
    public void largeFileWithShortNameHasAWorkingRow() throws Exception {
        // A two-letter name without an extension must still get a row, sized text and the generic
        // icon.
        file(root, "big/ab", 12 * MB);
        start();
        int i = indexOf(3, "ab");
        View v = row(3, i);
        assertEquals("ab", text(v, R.id.app_name));
        assertEquals("12.0 MB", text(v, R.id.app_size));
        assertEquals(R.drawable.icon_others,
                shadowOf(((ImageView) v.findViewById(R.id.app_icon)).getDrawable()).getCreatedFromResId());
        ((CheckBox) v.findViewById(R.id.item_check)).performClick();
        assertTrue(entry(3, i).isSelected());
        assertTotalIsSumOfChecked();
        // Through the dialog, the positive button now deselects the row that the checkbox
        // selected.
        row(3, i).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(entry(3, i).isSelected());
        assertTotalIsSumOfChecked();
    }
}
