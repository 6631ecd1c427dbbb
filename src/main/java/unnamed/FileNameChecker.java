/*
 * Rejects null or empty names, and any name with a character below space (codes 0 to 31) or one
 * from the listed set; "a:b" fails and "a.b" passes.
 */
package unnamed;

public final class FileNameChecker {
    /**
     * An empty name, or one holding / \ : * ? " < > | or a control character, is invalid.
     */
    public static boolean isInvalidName(String name) {
        if (name == null || name.isEmpty()) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < ' ' || "/\\:*?\"<>|".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }
}
