/*
 * Share set-up hook whose register accepts the application and does nothing.
 */
package unnamed;

import android.app.Application;

/**
 * Share set-up after consent; no share service is part of this build.
 */
public final class ShareInitializer {
    public static void register(Application application) {
    }
}
