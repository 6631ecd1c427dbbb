/*
 * Wraps the private SharedPreferences file h5_module_cache behind a single instance that is
 * created lazily.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the web pages' cache (setCache / getCache of the page bridge).
 */
public final class ModulePrefsStore {
    private static ModulePrefsStore instance;
    private final SharedPreferences prefs;

    private ModulePrefsStore(Context context) {
        prefs = context.getSharedPreferences("h5_module_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ModulePrefsStore getPrefs() {
        // The instance is made on first use from AppGlobals.context, which must be set by then;
        // synchronized keeps two threads from making two instances.
        if (instance == null) instance = new ModulePrefsStore(AppGlobals.context);
        return instance;
    }

    public void putString(String key, String value) {
        // apply saves in the background, so the call returns before the write reaches disk.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
