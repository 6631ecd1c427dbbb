// Stand-in for the maker's log SDK (com.xm.xmlog, not served): open log; each event is written to logcat.
package com.xm.xmlog.logger;

import android.util.Log;

public final class OpenLogger {
    public static void uploadOpenLog(String type) {
        Log.i("XMLog", "open " + type);
    }

    public static void uploadOpenLog(String type, String reason) {
        Log.i("XMLog", "open " + type + " " + reason);
    }
}
