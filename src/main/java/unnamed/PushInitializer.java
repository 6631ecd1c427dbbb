/*
 * Push set-up hook whose init ignores its context and does nothing.
 */
package unnamed;

import android.content.Context;

/**
 * Push set-up after consent; no push service is part of this build.
 */
public final class PushInitializer {
    public static void init(Context context) {
    }
}
