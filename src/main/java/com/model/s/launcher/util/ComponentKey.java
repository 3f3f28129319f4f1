/*
 * Pairs a component name with a user handle, so the same component under two users gives two
 * different keys; equals and hashCode compare by value, which lets a key be used in hash maps and
 * sets.
 */
package com.model.s.launcher.util;

import android.content.ComponentName;

import com.model.s.launcher.compat.UserHandleCompat;

/**
 * A component of one user: the key of an app.
 */
public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandleCompat user;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return componentName.equals(other.componentName) && user.equals(other.user);
    }

    @Override
    public int hashCode() {
        // Mixes both hashes as componentName hash * 31 + user hash, so keys that are equal also
        // hash alike; int overflow just wraps around.
        return componentName.hashCode() * 31 + user.hashCode();
    }
}
