/*
 * Wraps a platform UserHandle so that two wrappers of the same user compare equal and hash alike,
 * which lets them serve as map or set keys.
 */
package com.model.s.launcher.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * A user (profile) of the device.
 */
public class UserHandleCompat {
    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    @Override
    public boolean equals(Object other) {
        // Delegates to UserHandle equality, so wrappers from separate myUserHandle() calls are
        // equal.
        return other instanceof UserHandleCompat && mUser.equals(((UserHandleCompat) other).mUser);
    }

    @Override
    public int hashCode() {
        return mUser.hashCode();
    }
}
