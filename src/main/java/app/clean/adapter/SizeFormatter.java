/*
 * Uses 1024-based units through one shared instance, with the US locale so the decimal mark is a
 * dot.
 */
package app.clean.adapter;

import java.util.Locale;

/** Byte counts as short text: 512 B, 1.5 KB, 12.3 MB, 2.00 GB. */
public class SizeFormatter {
    private static final SizeFormatter INSTANCE = new SizeFormatter();

    public static SizeFormatter getInstance() {
        return INSTANCE;
    }

    public String format(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        // 1024L keeps the GB bound in long arithmetic; 1,572,864 bytes falls here as 1.5 MB.
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024));
        return String.format(Locale.US, "%.2f GB", bytes / (1024f * 1024 * 1024));
    }
}
