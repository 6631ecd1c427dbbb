/*
 * Thin text checks and lenient integer parsing that never throw.
 */
package unnamed;

import android.text.TextUtils;

public final class StringParseUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** 0 when the text is not a number. */
    public static int toInt(String text) {
        // The text is trimmed first, so " 42 " gives 42. Null, "3.5" and values beyond the int
        // range all fall into the catch and give 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseUpdateType(String text) {
        return toInt(text);
    }
}
