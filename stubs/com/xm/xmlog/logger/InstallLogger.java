// Stand-in for the maker's log SDK (com.xm.xmlog, not served): install log; each event is written to logcat.
package com.xm.xmlog.logger;

import android.util.Log;

import com.xm.xmcommon.business.shareIntall.IXMShareInstallLogUpload;

public final class InstallLogger {
    public static void uploadInstallLogIfNeed(boolean retry) {
        Log.i("XMLog", "install retry=" + retry);
    }

    public static void uploadInstallLogIfNeed(boolean retry, String reason) {
        Log.i("XMLog", "install retry=" + retry + " " + reason);
    }

    public static void uploadShareInstallLog(String data, String time, IXMShareInstallLogUpload.UploadCallback callback) {
        Log.i("XMLog", "share install " + data + " " + time);
    }
}
