/*
 * Wraps the private SharedPreferences file "lscompress_sp", reached through the global
 * AppGlobals.context, with typed getters and setters. Every call looks the file up again, and
 * writes use apply(), so a value is readable at once while the disk write happens in the
 * background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings file.
 */
public final class SpUtils {

    /**
     * AppGlobals.context must be non-null before any call here, or this line throws a
     * NullPointerException.
     */
    public static SharedPreferences getPrefs() {
        return AppGlobals.context.getSharedPreferences("lscompress_sp", Context.MODE_PRIVATE);
    }

    /**
     * defValue is a boxed Boolean that is unboxed for the call, so passing null throws a
     * NullPointerException.
     */
    public static boolean getBoolean(String key, Boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * defValue comes back only when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
