/*
 * Drives JunkScanner directly, without the screen. One test scans a temp tree to check how files
 * are sorted: extensions match in any case, a name needs text before its extension, and the
 * large-file bound is strictly above 10 MB. The other fills emptyDirs with File subclasses whose
 * parent and length are given, then checks which folders clearCategory(1) deletes and in what
 * order.
 */
package app.clean;

import static app.clean.JunkCleanActivityTest.MB;
import static app.clean.JunkCleanActivityTest.file;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.clean.adapter.JunkScanner;

@RunWith(RobolectricTestRunner.class)
public class JunkScannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A sorted set, so results compare without regard to scan order.
     */
    static Set<String> names(List<File> files) {
        Set<String> names = new TreeSet<>();
        for (File f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void sortsFilesByExtensionInAnyCaseAndTheTenMegabyteBound() throws Exception {
        File root = tmp.newFolder();
        file(root, "A.TMP", 10);
        file(root, "sub/b.Log", 20);
        file(root, ".tmp", 30);
        file(root, ".log", 40);
        file(root, "c.tmp.txt", 50);
        file(root, "at.bin", 10 * MB);
        file(root, "sub/over.bin", 10 * MB + 1);
        file(root, "huge.LOG", 11 * MB);
        JunkScanner s = new JunkScanner(RuntimeEnvironment.getApplication());
        s.scan(root);
        // Only A.TMP counts: ".tmp" has nothing before its extension, and "c.tmp.txt" ends in txt.
        assertEquals(Set.of("A.TMP"), names(s.tmpFiles));
        assertEquals(10, s.tmpSize);
        // huge.LOG is 11 MB yet counts only as a log, while at.bin at exactly 10 MB is not large;
        // only over.bin, one byte past the bound, is.
        assertEquals(Set.of("b.Log", "huge.LOG"), names(s.logFiles));
        assertEquals(2, s.logCount);
        assertEquals(Set.of("over.bin"), names(s.largeFiles));
        assertEquals(10 * MB + 1, s.largeFileSize);
    }

    /**
     * Static and never cleared, so it collects the delete calls from every test in this class that
     * deletes.
     */
    static final List<String> deleted = new ArrayList<>();

    /** A folder whose parent and length are given, and whose delete is recorded. */
    static class Dir extends File {
        final File parent;
        final long length;

        Dir(String name, File parent, long length) {
            super(name);
            this.parent = parent;
            this.length = length;
        }

        @Override
        public File getParentFile() {
            return parent;
        }

        @Override
        public long length() {
            return length;
        }

        @Override
        public boolean delete() {
            return deleted.add(getName());
        }
    }

    @Test
    public void emptyDirUnderParentsOfLengthOneIsDeletedFromTheHighestSuchAncestor() {
        // Only top has a real-looking length; outer and inner report 1.
        Dir top = new Dir("top", null, 4096);
        Dir outer = new Dir("outer", top, 1);
        Dir inner = new Dir("inner", outer, 1);
        JunkScanner s = new JunkScanner(RuntimeEnvironment.getApplication());
        // leaf sits under inner, then outer, then top; alone sits directly under top.
        s.emptyDirs.add(new Dir("leaf", inner, 0));
        s.emptyDirs.add(new Dir("alone", top, 0));
        s.clearCategory(1);
        // For leaf the deletion climbs to outer, the highest ancestor of length 1, while alone,
        // whose parent reports 4096, is deleted itself; alone is deleted last, so it is left as
        // the current name.
        assertEquals(List.of("outer", "alone"), deleted);
        assertEquals("alone", CacheStats.currentName);
    }
}
