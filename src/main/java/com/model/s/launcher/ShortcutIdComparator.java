package com.model.s.launcher;

import java.util.Comparator;

/**
 * Orders shortcuts by database id, ascending, so older items come first.
 */
class ShortcutIdComparator implements Comparator {
    final Launcher launcher;

    ShortcutIdComparator(Launcher launcher) {
        this.launcher = launcher;
    }

    public int compare(Object obj, Object obj2) {
        ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
        ShortcutInfo shortcutInfo2 = (ShortcutInfo) obj2;
        return (int) (shortcutInfo.id - shortcutInfo2.id);
    }
}
