// Stand-in for the maker's SDK (com.xm, not served): runs work on the main thread.
package com.xm.xmcommon.util;

import android.os.Handler;
import android.os.Looper;

public final class XMAppHandlerUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runInUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
