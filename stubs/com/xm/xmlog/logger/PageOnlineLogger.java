// Stand-in for the maker's log SDK (com.xm.xmlog, not served): page-online log; each event is written to logcat.
package com.xm.xmlog.logger;

import android.util.Log;

public final class PageOnlineLogger {
    public static void uploadOnlineLog() {
        Log.i("XMLog", "page-online");
    }
}
