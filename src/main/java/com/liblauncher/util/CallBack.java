package com.liblauncher.util;

/**
 * Told when a task handed to TaskExecutor has finished.
 */
public interface CallBack {
    void back(String result, int code);
}
