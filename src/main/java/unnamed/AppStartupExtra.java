package unnamed;

import android.content.Context;

/**
 * Start-up step of the maker's extra modules; none is part of this build.
 */
public final class AppStartupExtra {
    public static void init(Context context) {
    }
}
