package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Global application state and resource references shared across all activities.
 */
public final class AppGlobals {
    /**
     * None of these fields is volatile or synchronized.
     */
    public static Context context;
    public static Application application;
    public static boolean initialized;
    public static boolean debugMode = false;
}
