/*
 * Finds the name of the running process: from Application on Android 9 and later, otherwise by
 * matching this pid among ActivityManager's running processes.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class ProcessUtils {

    /** Name of the current process, or null when it cannot be found. */
    public static String getProcessName(Context context) {
        // getProcessName is called twice; a null result falls through to the ActivityManager
        // search.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No service, or no process list, gives null.
        if (am == null || am.getRunningAppProcesses() == null) return null;
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) return info.processName;
        }
        return null;
    }
}
