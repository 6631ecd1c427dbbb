/*
 * Filters a string one code point at a time and rebuilds it; null stays null.
 */
package unnamed;

/**
 * Cleans text that comes from WeChat: drops emoji and other characters outside the Basic
 * Multilingual Plane, and control characters.
 */
public final class TextFilter {
    public static String filter(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        // For example, "a😀b\n" becomes "ab". The surrogate test drops lone surrogates, which
        // codePoints() returns as single BMP values.
        text.codePoints()
                .filter(c -> Character.isBmpCodePoint(c) && !Character.isISOControl(c) && Character.getType(c) != Character.SURROGATE)
                .forEach(sb::appendCodePoint);
        return sb.toString();
    }
}
