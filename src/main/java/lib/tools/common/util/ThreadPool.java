package lib.tools.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A shared pool for work that must stay off the UI thread. */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "launcher-pool");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
