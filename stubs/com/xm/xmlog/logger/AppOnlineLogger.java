// Stand-in for the maker's log SDK (com.xm.xmlog, not served): app-online log; each event is written to logcat.
package com.xm.xmlog.logger;

import android.util.Log;

public final class AppOnlineLogger {
    public static void onAppForeground() {
        Log.i("XMLog", "online foreground");
    }

    public static void onAppBackground() {
        Log.i("XMLog", "online background");
    }
}
