package com.liblauncher.util;

/**
 * TaskExecutor under another name.
 */
public class TaskRunner extends TaskExecutor {
}
