/*
 * Blank checks that treat null like empty text and ignore surrounding whitespace, so "  " counts
 * as blank.
 */
package unnamed;

public final class StringUtils {

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
