/*
 * Keeps the launcher's in-memory data and the favorites table it is saved in. loadAllApps asks the
 * package manager for launcher activities and sorts them into the drawer list. loadWorkspace reads
 * every favorites row, rebuilds shortcuts, widgets and folders, and splits the folders into
 * desktop/dock and drawer maps. loadWidgetProviders groups the installed providers by package.
 * Each loader builds into local collections and then swaps them into the shared fields under a
 * lock. The static writers insert and update rows on the caller's thread through one
 * DatabaseHelper that is cached per application context.
 */
package com.model.s.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.model.s.launcher.LauncherSettings.Favorites;

import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The launcher's data: installed apps, workspace items, folders and widget providers, and the
 * favorites table they are saved in.
 */
public class LauncherModel {
    private static final String TAG = "LauncherModel";
    /**
     * Class name of the home activity that loadAllApps leaves out, but only when it also belongs
     * to this app's own package.
     */
    private static final String HOME_ACTIVITY = "com.model.s.launcher.Launcher";

    /** Folders on the desktop and the dock, by id. */
    public static final HashMap<Long, FolderInfo> sBgFolders = new HashMap<>();
    /** Folders of the drawer, by id. */
    public static final HashMap<Long, FolderInfo> sAppsFolders = new HashMap<>();
    /** Installed widget providers by package; each is a LauncherAppWidgetProviderInfo. */
    public static final HashMap<String, List<AppWidgetProviderInfo>> sWidgetCache = new HashMap<>();

    /** The apps of the drawer. */
    public static class AllAppsList {
        /**
         * loadAllApps replaces this list while holding the lock on the owning AllAppsList, so
         * readers that take the same lock see either the old list or the new one, never a mix.
         */
        public final ArrayList<AppInfo> data = new ArrayList<>();
    }

    public final AllAppsList mBgAllAppsList = new AllAppsList();
    /**
     * Passed to each AppInfo as it is built, and used by loadWorkspace to fill in shortcut titles
     * that are missing from the table.
     */
    public final IconCache mIconCache;

    public LauncherModel(Context context, IconCache iconCache) {
        mIconCache = iconCache;
    }

    /** Loads every launchable activity but the home screen itself into mBgAllAppsList.data, sorted by title. */
    public void loadAllApps(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            // Both the package and the class must match, so an activity with the same class name
            // in another package is still listed.
            if (info.activityInfo.packageName.equals(context.getPackageName())
                    && HOME_ACTIVITY.equals(info.activityInfo.name)) {
                continue;
            }
            apps.add(new AppInfo(info, mIconCache));
        }
        // Titles are compared by the locale's Collator, and a null title counts as empty. Equal
        // titles fall back to the component name, so two apps both titled "Mail" always come out
        // in the same order.
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                String ta = a.title == null ? "" : a.title.toString();
                String tb = b.title == null ? "" : b.title.toString();
                int result = collator.compare(ta, tb);
                return result != 0 ? result : a.componentName.compareTo(b.componentName);
            }
        });
        // The list is built and sorted outside the lock, so the lock is held only for the clear
        // and the addAll.
        synchronized (mBgAllAppsList) {
            mBgAllAppsList.data.clear();
            mBgAllAppsList.data.addAll(apps);
        }
    }

    /**
     * Reads the favorites table. Returns the desktop and dock items (shortcuts, folders with their
     * contents, widgets) and fills sBgFolders (desktop/dock folders) and sAppsFolders (drawer
     * folders).
     */
    public ArrayList<ItemInfo> loadWorkspace(Context context) {
        ArrayList<ItemInfo> items = new ArrayList<>();
        HashMap<Long, FolderInfo> folders = new HashMap<>();
        SQLiteDatabase db = getDatabase(context).getReadableDatabase();
        // Rows come in ascending id order, so a folder's contents can be read before the folder's
        // own row; findOrMakeFolder covers that case.
        Cursor c = db.query(Favorites.TABLE_NAME, null, null, null, null, null, Favorites._ID);
        try {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow(Favorites._ID));
                int itemType = c.getInt(c.getColumnIndexOrThrow(Favorites.ITEM_TYPE));
                long container = c.getLong(c.getColumnIndexOrThrow(Favorites.CONTAINER));
                ItemInfo item;
                switch (itemType) {
                    case Favorites.ITEM_TYPE_APPLICATION:
                    case Favorites.ITEM_TYPE_SHORTCUT:
                        Intent intent;
                        try {
                            // A missing intent column makes parseUri throw a NullPointerException,
                            // which is caught here; that row, like a row with an unparsable
                            // intent, is skipped.
                            intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(Favorites.INTENT)), 0);
                        } catch (URISyntaxException | NullPointerException e) {
                            Log.w(TAG, "Skipping item with a bad intent, id " + id);
                            continue;
                        }
                        ShortcutInfo shortcut = new ShortcutInfo();
                        shortcut.intent = intent;
                        byte[] icon = c.getBlob(c.getColumnIndexOrThrow(Favorites.ICON));
                        // Only shortcut rows take their bitmap from the table; application rows
                        // never decode the stored icon.
                        if (itemType == Favorites.ITEM_TYPE_SHORTCUT && icon != null) {
                            shortcut.setIcon(BitmapFactory.decodeByteArray(icon, 0, icon.length));
                        }
                        item = shortcut;
                        break;
                    case Favorites.ITEM_TYPE_FOLDER:
                        // If a child row with a lower id has already created this folder as a
                        // placeholder, the same object is returned, so the contents gathered so
                        // far are kept and the columns below fill in its fields.
                        item = findOrMakeFolder(folders, id);
                        break;
                    case Favorites.ITEM_TYPE_APPWIDGET:
                        String provider = c.getString(c.getColumnIndexOrThrow(Favorites.APPWIDGET_PROVIDER));
                        item = new LauncherAppWidgetInfo(c.getInt(c.getColumnIndexOrThrow(Favorites.APPWIDGET_ID)),
                                provider == null ? null : ComponentName.unflattenFromString(provider));
                        break;
                    default:
                        // Rows of any other item type are skipped before any field is read.
                        continue;
                }
                item.id = id;
                item.itemType = itemType;
                item.title = c.getString(c.getColumnIndexOrThrow(Favorites.TITLE));
                item.container = container;
                item.screenId = c.getLong(c.getColumnIndexOrThrow(Favorites.SCREEN));
                item.cellX = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLX));
                item.cellY = c.getInt(c.getColumnIndexOrThrow(Favorites.CELLY));
                item.spanX = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANX));
                item.spanY = c.getInt(c.getColumnIndexOrThrow(Favorites.SPANY));
                // For example, a shortcut saved with a null title gets the icon cache's title for
                // its target component; it stays null if the intent has no component.
                if (item instanceof ShortcutInfo && item.title == null) {
                    ComponentName component = ((ShortcutInfo) item).getTargetComponent();
                    if (component != null) {
                        item.title = mIconCache.getTitle(component);
                    }
                }
                // Only desktop and dock items are returned. A positive container is read as a
                // folder id, and only shortcuts join such a folder: a shortcut with container 12
                // is added to folder 12, which is created first if row 12 hasn't been read yet.
                // Any other item is kept only through the folder maps, or dropped.
                if (container == Favorites.CONTAINER_DESKTOP || container == Favorites.CONTAINER_HOTSEAT) {
                    items.add(item);
                } else if (container > 0 && item instanceof ShortcutInfo) {
                    findOrMakeFolder(folders, container).add((ShortcutInfo) item);
                }
            }
        } finally {
            c.close();
        }
        // This one lock guards both folder maps, and addItemToDatabase takes the same lock. A
        // folder whose container is none of the three values goes into neither map.
        synchronized (sBgFolders) {
            sBgFolders.clear();
            sAppsFolders.clear();
            for (FolderInfo folder : folders.values()) {
                if (folder.container == Favorites.CONTAINER_DRAWER_FOLDER) {
                    sAppsFolders.put(folder.id, folder);
                } else if (folder.container == Favorites.CONTAINER_DESKTOP
                        || folder.container == Favorites.CONTAINER_HOTSEAT) {
                    sBgFolders.put(folder.id, folder);
                }
            }
        }
        return items;
    }

    /**
     * Returns the folder with this id from the map, creating and registering an empty one if the
     * map has none yet.
     */
    private static FolderInfo findOrMakeFolder(HashMap<Long, FolderInfo> folders, long id) {
        FolderInfo folder = folders.get(id);
        if (folder == null) {
            folder = new FolderInfo();
            folder.id = id;
            folders.put(id, folder);
        }
        return folder;
    }

    /** Loads the installed widget providers into sWidgetCache, by package. */
    public void loadWidgetProviders(Context context) {
        List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(context).getInstalledProviders();
        HashMap<String, List<AppWidgetProviderInfo>> byPackage = new HashMap<>();
        for (AppWidgetProviderInfo info : providers) {
            String pkg = info.provider.getPackageName();
            List<AppWidgetProviderInfo> list = byPackage.get(pkg);
            if (list == null) {
                list = new ArrayList<>();
                byPackage.put(pkg, list);
            }
            // Each entry is stored as a LauncherAppWidgetProviderInfo copy whose cell spans are
            // worked out from the provider's minimum size.
            list.add(LauncherAppWidgetProviderInfo.fromProviderInfo(info));
        }
        // As with the app list, the map is built unlocked and swapped in under the cache's own
        // lock.
        synchronized (sWidgetCache) {
            sWidgetCache.clear();
            sWidgetCache.putAll(byPackage);
        }
    }

    // ---- Database writers. They run on the caller's thread: the callers read item.id right after.

    /**
     * Saves a new item at the given place and sets its id. Desktop and dock folders join
     * sBgFolders. (notify: kept for the callers; there is no content observer to notify.)
     */
    public static void addItemToDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY, boolean notify) {
        // The position is set before onAddToDatabase, so the saved values carry the new place.
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        ContentValues values = new ContentValues();
        item.onAddToDatabase(context, values);
        // insert returns the new row id, or -1 if the insert fails; -1 makes
        // addOrMoveItemInDatabase treat the item as unsaved.
        item.id = getDatabase(context).getWritableDatabase().insert(Favorites.TABLE_NAME, null, values);
        // Only desktop and dock folders are registered here; a folder added to the drawer doesn't
        // join sAppsFolders until the next loadWorkspace.
        if (item instanceof FolderInfo && (container == Favorites.CONTAINER_DESKTOP
                || container == Favorites.CONTAINER_HOTSEAT)) {
            synchronized (sBgFolders) {
                sBgFolders.put(item.id, (FolderInfo) item);
            }
        }
    }

    /** Adds the item if it has no id yet, else moves it to the given place. */
    public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, long screenId,
            int cellX, int cellY) {
        // An id of -1 marks an item that has no row yet.
        if (item.id == -1) {
            addItemToDatabase(context, item, container, screenId, cellX, cellY, false);
            return;
        }
        item.container = container;
        item.screenId = screenId;
        item.cellX = cellX;
        item.cellY = cellY;
        // Only the four position columns are written; the title, intent, spans and the rest of the
        // row are left as they are.
        ContentValues values = new ContentValues();
        values.put(Favorites.CONTAINER, container);
        values.put(Favorites.SCREEN, screenId);
        values.put(Favorites.CELLX, cellX);
        values.put(Favorites.CELLY, cellY);
        updateItemInDatabaseHelper(context, values, item.id);
    }

    /** Writes all fields of a saved item to its row. */
    public static void updateItemInDatabase(Context context, ItemInfo item) {
        ContentValues values = new ContentValues();
        // The whole row is rewritten from the item's current fields, with the row chosen by
        // item.id.
        item.onAddToDatabase(context, values);
        updateItemInDatabaseHelper(context, values, item.id);
    }

    /** Writes the values to the row with that id. */
    public static void updateItemInDatabaseHelper(Context context, ContentValues values, long id) {
        // The id is bound as a selection argument; if no row has that id, nothing is updated and
        // nothing is reported.
        getDatabase(context).getWritableDatabase().update(Favorites.TABLE_NAME, values,
                Favorites._ID + "=?", new String[]{String.valueOf(id)});
    }

    // ---- The database.

    private static DatabaseHelper sDatabase;

    /**
     * The helper is keyed on the application context, so callers passing different activities
     * share one helper, and a new application context gets a new one.
     */
    static synchronized DatabaseHelper getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        if (sDatabase == null || sDatabase.mContext != appContext) {
            sDatabase = new DatabaseHelper(appContext);
        }
        return sDatabase;
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        static final String DATABASE_NAME = "launcher.db";
        private static final int DATABASE_VERSION = 1;
        final Context mContext;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER,"
                    + Favorites.SPANY + " INTEGER,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + Favorites.APPWIDGET_PROVIDER + " TEXT,"
                    + Favorites.ICON_TYPE + " INTEGER,"
                    + Favorites.ICON + " BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
