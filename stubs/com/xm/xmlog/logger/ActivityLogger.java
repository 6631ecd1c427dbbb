// Stand-in for the maker's log SDK (com.xm.xmlog, not served): activity log; each event is written to logcat.
package com.xm.xmlog.logger;

import android.util.Log;

public final class ActivityLogger {
    public static void uploadAppActLog() {
        Log.i("XMLog", "activity");
    }
}
