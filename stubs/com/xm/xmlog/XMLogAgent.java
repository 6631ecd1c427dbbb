// Stand-in for the maker's analytics SDK page statistics (com.xm.xmlog.XMLogAgent, not served):
// each page event is written to logcat.
package com.xm.xmlog;

import android.util.Log;

public final class XMLogAgent {

    public static void onResume(String page) {
        Log.i("XMLogAgent", "page resume " + page);
    }

    public static void onPause(String page) {
        Log.i("XMLogAgent", "page pause " + page);
    }
}
