// Stand-in for the maker's log SDK (com.xm.xmlog, not served): event log; each event is written to logcat.
package com.xm.xmlog.logger;

import android.util.Log;

public final class EventLogger {
    public static void uploadAppEventLog() {
        Log.i("XMLog", "event");
    }
}
