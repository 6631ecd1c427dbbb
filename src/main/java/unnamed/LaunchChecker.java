/*
 * Checks through ActivityStack, by canonical class name, whether MainActivity is open.
 */
package unnamed;

import com.quaritor.business.main.view.activity.MainActivity;

public final class LaunchChecker {

    /** A launch while the main screen is still alive, so the welcome screen is not needed. */
    public static boolean isHotLaunch() {
        return ActivityStack.isActivityOpen(MainActivity.class.getCanonicalName());
    }
}
