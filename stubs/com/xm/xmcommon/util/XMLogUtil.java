// Stand-in for the maker's SDK (com.xm, not served): debug log, to logcat.
package com.xm.xmcommon.util;

import android.util.Log;

public final class XMLogUtil {
    public static void d(String msg) {
        Log.d("XMSdk", msg);
    }
}
