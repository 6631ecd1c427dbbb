package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xm.xmcommon.XMParam;

/**
 * App facts: channel (qid), version, and whether this run is the first since install.
 */
public final class AppInfoUtils {
    private static boolean firstOpen;

    /** Whether this run is the app's first open; set once at start-up. */
    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static void setFirstOpen(boolean isFirstOpen) {
        firstOpen = isFirstOpen;
    }

    public static String getQid(Context context) {
        return XMParam.getCleanAppQid();
    }

    /** The installed version name, "" when it cannot be read. */
    public static String getSmallVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
