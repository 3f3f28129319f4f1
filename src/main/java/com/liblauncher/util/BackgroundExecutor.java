package com.liblauncher.util;

/**
 * TaskExecutor under another name.
 */
public class BackgroundExecutor extends TaskExecutor {
}
