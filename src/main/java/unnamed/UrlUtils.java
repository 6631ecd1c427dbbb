/*
 * Static string checks for input values and page targets; none of them throws to the caller.
 */
package unnamed;

import android.text.TextUtils;

public final class UrlUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String text) {
        // matches() must fit the whole string, so "13800000000" passes, while "+8613800000000" or
        // a 12-digit value fails.
        return text != null && text.matches("1\\d{10}");
    }

    /** The page number named by a "gowhere" value, or 0 when it is not a number. */
    public static int parseTarget(String value) {
        // A null value throws inside the try and yields 0, and so does " 12a "; " 12 " is trimmed
        // first and gives 12.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
