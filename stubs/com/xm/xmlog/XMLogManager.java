// Stand-in for the maker's analytics/log SDK (com.xm.xmlog, not served): events go to logcat.
package com.xm.xmlog;

import android.util.Log;

public final class XMLogManager {
    private static final XMLogManager instance = new XMLogManager();

    public static XMLogManager getInstance() {
        return instance;
    }

    public void init() {
        Log.i("XMLog", "init");
    }

    public void setWakeWay(String wakeWay) {
        Log.i("XMLog", "wakeWay=" + wakeWay);
    }
}
