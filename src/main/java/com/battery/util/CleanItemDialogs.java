/*
 * Each public method formats one row type's details into a string resource and passes the row, the
 * adapter and a callback to the shared builder. The builder shows the dialog and returns it. The
 * callback names the adapter method that recomputes that group's checked state, so a change made
 * here matches one made from the list. The dialog edits the same CacheEntry the list displays.
 */
package com.battery.util;

import android.app.AlertDialog;
import android.content.Context;

import com.model.s10.launcher.R;

import java.util.List;
import java.util.Map;

import app.clean.adapter.CacheEntry;
import app.clean.adapter.CacheListAdapter;
import app.clean.cache.CacheStats;

/**
 * Detail dialogs for one row of the clean list. The positive button checks or unchecks the row the
 * way its own checkbox does: the entry's flag, CacheStats.selectedSize, then the adapter's group
 * state and a redraw.
 */
public class CleanItemDialogs {

    public static AlertDialog showTempDialog(Context context, String name, String sizeText, final CacheEntry entry,
                                             final CacheListAdapter adapter, final int groupPosition,
                                             final List<List<Map<String, CacheEntry>>> children) {
        String message = context.getString(R.string.clean_dialog_temp, entry.getCount(), sizeText);
        // The message shows the category's file count and the size text the caller passes.
        return show(context, name, message, entry, () -> adapter.refreshTempState(groupPosition, children), adapter);
    }

    public static AlertDialog showApkDialog(Context context, String name, String path, String packageName, String version,
                                            CacheEntry entry, final CacheListAdapter adapter, final int groupPosition,
                                            final List<List<Map<String, CacheEntry>>> children) {
        String message = context.getString(R.string.clean_dialog_apk, packageName, version, path);
        return show(context, name, message, entry, () -> adapter.refreshApkState(groupPosition, children), adapter);
    }

    public static AlertDialog showBigFileDialog(Context context, String name, String path, String dir, String sizeText,
                                                CacheEntry entry, final CacheListAdapter adapter, final int groupPosition,
                                                final List<List<Map<String, CacheEntry>>> children) {
        String message = context.getString(R.string.clean_dialog_big, dir, path, sizeText);
        return show(context, name, message, entry, () -> adapter.refreshBigState(groupPosition, children), adapter);
    }

    private static AlertDialog show(Context context, String title, String message, final CacheEntry entry,
                                    final Runnable refreshState, final CacheListAdapter adapter) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(entry.isSelected() ? R.string.clean_unselect : R.string.clean_select, (dialog, which) -> {
                    entry.setSelected(!entry.isSelected());
                    // The flag is flipped first and then decides the sign: checking a 3 MB row
                    // adds 3 MB, and unchecking it removes the same amount.
                    CacheStats.selectedSize += entry.isSelected() ? entry.getSize() : -entry.getSize();
                    // The group state is recomputed before the redraw so the redraw shows it.
                    refreshState.run();
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton(R.string.clean_close, null)
                .show();
    }
}
