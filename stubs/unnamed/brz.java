// Stand-in for brz of an unidentified obfuscated library (not to be had): hash over the key classes' fields.
package unnamed;

import java.util.Arrays;

public final class brz {
    public static int a(Object... values) {
        return Arrays.deepHashCode(values);
    }
}
