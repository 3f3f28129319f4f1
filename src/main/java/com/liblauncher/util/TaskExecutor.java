package com.liblauncher.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread. The callback, if any, is called on that
 * thread once the task has returned (or thrown); callers post to their own thread themselves.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "TaskExecutor");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task, CallBack callback) {
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } finally {
                if (callback != null) {
                    callback.back(null, 0);
                }
            }
        });
    }
}
