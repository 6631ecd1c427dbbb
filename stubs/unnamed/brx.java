// Stand-in for brx of an unidentified obfuscated library (not to be had): int comparison for the key classes.
package unnamed;

public final class brx {
    public static int a(int x, int y) {
        return Integer.compare(x, y);
    }

    public static int b(int x, int y) {
        return Integer.compare(x, y);
    }
}
