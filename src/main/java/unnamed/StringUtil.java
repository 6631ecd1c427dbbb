/*
 * Splits text at the last occurrence of a delimiter; "a/b/c" with "/" gives "a/b" before it and
 * "c" after it.
 */
package unnamed;

public final class StringUtil {

    /** The text before the last delimiter, or the whole text when there is none. */
    public static String substringBeforeLast(String text, String delimiter) {
        int index = text.lastIndexOf(delimiter);
        return index < 0 ? text : text.substring(0, index);
    }

    /** The text after the last delimiter, or the whole text when there is none. */
    public static String substringAfterLast(String text, String delimiter) {
        int index = text.lastIndexOf(delimiter);
        // The whole delimiter is skipped, not one character. An empty delimiter matches at the
        // end, so the result is "".
        return index < 0 ? text : text.substring(index + delimiter.length());
    }
}
