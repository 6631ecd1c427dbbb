/*
 * appContext must be set before getString or putString is called; otherwise both throw a
 * NullPointerException.
 */
package unnamed;

import android.content.Context;

/**
 * The device collectors' small store: the application context DeviceInfo.init hands in, and a
 * preferences file for values kept across starts (cpu name, cell station list).
 */
public final class ContextHolder {
    public static Context appContext;

    public static String getString(String key, String defValue) {
        return appContext.getSharedPreferences("device_info", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a getString right after it already sees the
        // new value.
        appContext.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
