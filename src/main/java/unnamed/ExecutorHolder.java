/*
 * Lazily creates one cached thread pool under synchronized. The pool starts threads as needed with
 * no limit and reuses idle ones, which end after 60 seconds.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executor for file and list work.
 */
public final class ExecutorHolder {
    private static ExecutorService executor;

    public static synchronized ExecutorService getInstance() {
        if (executor == null) executor = Executors.newCachedThreadPool();
        return executor;
    }

    public static void execute(Runnable runnable) {
        getInstance().execute(runnable);
    }
}
