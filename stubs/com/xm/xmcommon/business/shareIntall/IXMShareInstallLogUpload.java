// Stand-in for the maker's SDK (com.xm, not served): share-install log upload hook.
package com.xm.xmcommon.business.shareIntall;

public interface IXMShareInstallLogUpload {
    void uploadInstallLog(String data, String time, UploadCallback uploadCallback);

    interface UploadCallback {
    }
}
