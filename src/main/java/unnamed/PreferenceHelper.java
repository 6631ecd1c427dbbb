/*
 * Static helpers that read one string from a private preferences file chosen by name, or write a
 * map of strings into it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Reads and writes named SharedPreferences files.
 */
public final class PreferenceHelper {

    public static String getString(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putAll(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit writes at once on the calling thread, so the values are on disk when putAll
        // returns; an empty map still commits.
        editor.commit();
    }
}
