package app.clean;

/**
 * Process-wide progress and totals of a junk scan and clean. The scanner writes them on its worker
 * thread and the screen reads them on the UI thread. Nothing here resets them; the screen zeroes
 * them before each scan.
 */
public class CacheStats {
    /** Name of the file being deleted. */
    public static volatile String currentName = "";
    /** Path being scanned, relative to the scan root. */
    public static volatile String currentPath = "";
    public static volatile long totalSize;
    /** Length of the scan root's path; paths are shown from there on when above 0. */
    public static volatile int rootPathOffset;
    public static volatile long largeFileTotalSize;
    public static volatile long apkSize;
}
