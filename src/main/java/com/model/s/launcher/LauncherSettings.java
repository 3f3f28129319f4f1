package com.model.s.launcher;

/**
 * Column names and values of the favorites table.
 */
public class LauncherSettings {

    public interface BaseLauncherColumns {
        String _ID = "_id";
        String TITLE = "title";
        String INTENT = "intent";
        String ITEM_TYPE = "itemType";
        String ICON_TYPE = "iconType";
        String ICON = "icon";

        /** An app's launch shortcut; its icon comes from the app. */
        int ITEM_TYPE_APPLICATION = 0;
        /** A shortcut with its own icon, stored in the row. */
        int ITEM_TYPE_SHORTCUT = 1;
        int ITEM_TYPE_FOLDER = 2;
        int ITEM_TYPE_APPWIDGET = 4;

        int CONTAINER_DESKTOP = -100;
        int CONTAINER_HOTSEAT = -101;
        int CONTAINER_DRAWER_FOLDER = -200;
    }

    public static final class Favorites implements BaseLauncherColumns {
        public static final String TABLE_NAME = "favorites";
        public static final String CONTAINER = "container";
        public static final String SCREEN = "screen";
        public static final String CELLX = "cellX";
        public static final String CELLY = "cellY";
        public static final String SPANX = "spanX";
        public static final String SPANY = "spanY";
        public static final String APPWIDGET_ID = "appWidgetId";
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";
    }
}
