/*
 * Comparator that orders shortcuts by ascending id.
 */
package com.model.s.launcher;

import java.util.Comparator;

class ShortcutIdComparator implements Comparator<ShortcutInfo> {
    final Launcher launcher;

    ShortcutIdComparator(Launcher launcher) {
        this.launcher = launcher;
    }

    public int compare(ShortcutInfo first, ShortcutInfo second) {
        // Ids 3 and 7 give -4, so the shortcut with id 3 sorts first.
        return (int) (first.id - second.id);
    }
}
