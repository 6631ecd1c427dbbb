/*
 * Keeps one Handler bound to the main looper for the whole process. The three getters return that
 * same object, and post queues a runnable on the main thread, returning false when the looper does
 * not accept it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The shared Handler of the main thread.
 */
public final class MainHandler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler get() {
        return handler;
    }

    public static Handler getInstance() {
        return handler;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
