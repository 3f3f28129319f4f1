/*
 * Walks a directory tree to find removable files, sorting them into temporary files, log files,
 * empty directories, large files and APK archives, and later deletes a chosen category. scan
 * resets these lists and totals, loads the installed-app list and recurses through scanDirectory,
 * while scanThumbnails fills the thumbnail category separately from one fixed folder. Each
 * category keeps a file list, a count and a byte total. Running totals, the current path and the
 * name being deleted go to static fields on CacheStats. The public scanning flag is read
 * throughout the walk, so clearing it makes later steps stop recording entries and return early.
 */
package app.clean.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.clean.CacheStats;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class JunkScanner {
    public int thumbnailCount;
    public List<File> thumbnailFiles = new ArrayList<>();
    public long thumbnailSize;
    private List<ApplicationInfo> installedApps;
    /**
     * Length of the root's absolute path while scan runs, used to strip that prefix from the
     * displayed path; it is 0 outside scan.
     */
    private int rootPathLength;
    public int tmpCount;
    public List<File> tmpFiles = new ArrayList<>();
    public long tmpSize;
    public int emptyDirCount;
    public List<File> emptyDirs = new ArrayList<>();
    public long emptyDirSize;
    public int logCount;
    public List<File> logFiles = new ArrayList<>();
    public long logSize;
    public List<File> largeFiles = new ArrayList<>();
    public int largeFileCount;
    public long largeFileSize;
    /**
     * APK archives found during the walk; getSortedApps reorders this same list.
     */
    private List<ApkInfo> apps = new ArrayList<>();
    private PackageManager packageManager;
    private String currentName;
    /**
     * Checked at each directory and before each entry is recorded; nothing in this class sets it
     * back to true once cleared.
     */
    public boolean scanning = true;

    public JunkScanner(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * Deletes each recorded empty directory, or, when its parent reports a length of 1, the
     * ancestor that findEmptyAncestor returns. Count and size are reset, but the list is only
     * emptied by the next scan.
     */
    private void deleteEmptyDirs() {
        for (File file : emptyDirs) {
            if (file == null) continue;
            File parent = file.getParentFile();
            if (parent.length() == 1) {
                file = findEmptyAncestor(parent);
            }
            // The name is published through the shared static field before each delete.
            CacheStats.currentName = file.getName();
            file.delete();
        }
        emptyDirCount = 0;
        emptyDirSize = 0;
    }

    private void deleteLogs() {
        for (File file : logFiles) {
            if (file != null) {
                CacheStats.currentName = file.getName();
                file.delete();
            }
        }
        logCount = 0;
        logSize = 0;
    }

    private void deleteThumbnails() {
        for (File file : thumbnailFiles) {
            if (file != null) {
                CacheStats.currentName = file.getName();
                file.delete();
            }
        }
        thumbnailCount = 0;
        thumbnailSize = 0;
    }

    private void deleteTmpFiles() {
        for (File file : tmpFiles) {
            if (file != null) {
                CacheStats.currentName = file.getName();
                file.delete();
            }
        }
        tmpCount = 0;
        tmpSize = 0;
    }

    /**
     * Climbs parent by parent while each parent reports a length of 1, and returns the last
     * directory whose parent does not.
     */
    private File findEmptyAncestor(File dir) {
        File parent = dir.getParentFile();
        return parent.length() == 1 ? findEmptyAncestor(parent) : dir;
    }

    /**
     * Type codes: 0 logs, 1 empty directories, 2 thumbnails, 3 temporary files, 4 large files, 5
     * drops the APK list without deleting any archive. Any other value does nothing.
     */
    public void clearCategory(int type) {
        if (type == 0) {
            deleteLogs();
        } else if (type == 1) {
            deleteEmptyDirs();
        } else if (type == 2) {
            deleteThumbnails();
        } else if (type == 3) {
            deleteTmpFiles();
        } else if (type == 4) {
            for (File file : largeFiles) {
                // Only existing regular files are deleted, and here the list is emptied afterward.
                if (file.isFile() && file.exists()) {
                    CacheStats.currentName = file.getName();
                    file.delete();
                }
            }
            largeFiles.clear();
            largeFileCount = 0;
            largeFileSize = 0;
        } else if (type == 5) {
            apps.clear();
        }
    }

    /**
     * Runs four of the deleters; large files and APK archives are left in place.
     */
    public void clearAll() {
        deleteThumbnails();
        deleteEmptyDirs();
        deleteLogs();
        deleteTmpFiles();
    }

    public void scan(File root) {
        // Example: root /storage/emulated/0 has length 19, so a visited
        // /storage/emulated/0/Download shows as /Download.
        rootPathLength = root.getAbsolutePath().length();
        tmpFiles.clear();
        tmpCount = 0;
        tmpSize = 0;
        emptyDirs.clear();
        emptyDirCount = 0;
        emptyDirSize = 0;
        logFiles.clear();
        logCount = 0;
        logSize = 0;
        largeFiles.clear();
        largeFileCount = 0;
        largeFileSize = 0;
        apps.clear();
        // Loaded once per scan so each archive found can be checked against it; scanDirectory
        // needs this list before it meets an APK.
        installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        scanDirectory(root);
        // Reset so a later direct call to scanDirectory falls back to CacheStats.rootPathOffset
        // for the displayed path.
        rootPathLength = 0;
    }

    /**
     * Puts archives whose package is installed first and the rest after, each group largest first.
     * The internal list is rewritten in place and that same list object is returned, so a later
     * scan changes what the caller holds.
     */
    public List<ApkInfo> getSortedApps() {
        List<ApkInfo> installedApks = new ArrayList<>();
        List<ApkInfo> otherApks = new ArrayList<>();

        for (ApkInfo info : apps) {
            if (info.isInstalled()) {
                installedApks.add(info);
            } else {
                otherApks.add(info);
            }
        }
        Collections.sort(installedApks, new SizeComparator());
        Collections.sort(otherApks, new SizeComparator());

        apps.clear();
        apps.addAll(installedApks);
        apps.addAll(otherApks);
        return apps;
    }

    private class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // o2 before o1 orders by size, largest first.
            return Long.compare(((ApkInfo) o2).getSize(), ((ApkInfo) o1).getSize());
        }
    }

    public void scanThumbnails(File root) {
        // Only the direct children of DCIM/.thumbnails under the given root are examined;
        // subfolders are skipped, and scan does not reset the thumbnail fields.
        File thumbDir = new File(root.getAbsolutePath() + "/DCIM/.thumbnails");
        int rootLen = root.getAbsolutePath().length();
        // A directory's reported length depends on the filesystem; 0 or less is treated as nothing
        // to scan.
        if (!thumbDir.isDirectory() || thumbDir.length() <= 0) return;
        File[] files = thumbDir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && scanning) {
                thumbnailFiles.add(file);
                thumbnailCount++;
                thumbnailSize += file.length();
                CacheStats.totalSize += file.length();
                CacheStats.currentPath = file.getAbsolutePath().substring(rootLen, file.getAbsolutePath().length());
            }
        }
    }

    public void scanDirectory(File dir) {
        // Non-directories return at once, which is how plain files passed down from the loop below
        // end up ignored.
        if (!dir.isDirectory() || !scanning) return;
        if (rootPathLength > 0) {
            CacheStats.currentPath = dir.getAbsolutePath().substring(rootPathLength, dir.getAbsolutePath().length());
        } else if (CacheStats.rootPathOffset > 0) {
            CacheStats.currentPath = dir.getAbsolutePath().substring(CacheStats.rootPathOffset, dir.getAbsolutePath().length());
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the directory cannot be read; such a directory is skipped and
        // not counted as empty.
        if (files == null) return;

        // An empty directory is recorded with the size reported for the directory entry itself and
        // is not descended into.
        if (files.length == 0 && scanning) {
            CacheStats.totalSize += dir.length();
            emptyDirs.add(dir);
            emptyDirCount++;
            emptyDirSize += dir.length();
            return;
        }

        for (int i = 0; i < files.length; i++) {
            // Lowercased so the suffix checks below match regardless of case.
            currentName = files[i].getName().toLowerCase();

            // Files over 10 MB that are not another junk type count as large files
            if (files[i].isFile()
                    && files[i].length() > 10 * 1024 * 1024
                    && !currentName.endsWith(".tmp")
                    && !currentName.endsWith(".log")
                    && !currentName.endsWith(".apk")
                    && !currentName.endsWith(".thumbnails")
                    && !currentName.startsWith(".thumb")
                    && scanning) {
                // A large file is only recorded here; the checks below still run, and an unmatched
                // file goes to scanDirectory, which returns at once.
                CacheStats.largeFileTotalSize += files[i].length();
                largeFiles.add(files[i]);
                largeFileCount++;
                largeFileSize += files[i].length();
            }

            if (files[i].getName().toLowerCase().endsWith(".tmp")) {
                // A name exactly equal to .tmp is skipped; that comparison is case sensitive, so
                // .TMP is still counted. Log files follow the same rule.
                if (!(files[i].getName().equals(".tmp") || !scanning)) {
                    tmpFiles.add(files[i]);
                    tmpCount++;
                    tmpSize += files[i].length();
                    CacheStats.totalSize += files[i].length();
                }
            } else if (files[i].getName().toLowerCase().endsWith(".log")) {
                if (!(files[i].getName().equals(".log") || !scanning)) {
                    logFiles.add(files[i]);
                    logCount++;
                    logSize += files[i].length();
                    CacheStats.totalSize += files[i].length();
                }
            } else if (files[i].getName().toLowerCase().endsWith(".apk") && scanning) {
                String apkPath = files[i].getAbsolutePath();
                // An archive that cannot be parsed gives null and is ignored.
                PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                if (archiveInfo != null) {
                    ApplicationInfo appInfo = archiveInfo.applicationInfo;
                    // Pointing publicSourceDir at the archive lets the label and icon lookups
                    // below read resources from that file.
                    appInfo.publicSourceDir = apkPath;
                    String pkgName = appInfo.packageName;
                    long modTime = new File(apkPath).lastModified();
                    Date date = new Date(modTime);
                    // The leading spaces are part of the pattern and end up in the stored date
                    // string.
                    SimpleDateFormat sdf = new SimpleDateFormat("  yyyy/MM/dd   HH:mm:ss");
                    String dateStr = sdf.format(date);
                    String appName = packageManager.getApplicationLabel(appInfo).toString();
                    long apkSize = new File(apkPath).length();
                    // Added before the try, so an archive whose icon lookup throws still counts
                    // toward this total but is not listed.
                    CacheStats.apkSize += apkSize;
                    try {
                        Drawable icon = packageManager.getApplicationIcon(appInfo);
                        boolean isInstalled = false;
                        // Linear search over all installed apps; it keeps looping after a match.
                        for (ApplicationInfo installed : installedApps) {
                            if (pkgName.equals(installed.packageName)) {
                                isInstalled = true;
                            }
                        }
                        apps.add(new ApkInfo(appName, pkgName, apkPath, apkSize, isInstalled, icon, dateStr));
                    } catch (Exception e) {
                        // ignore
                    }
                }
            } else {
                // Directories, and any file not matched above, go to the recursive call.
                scanDirectory(files[i]);
            }
        }
    }
}
