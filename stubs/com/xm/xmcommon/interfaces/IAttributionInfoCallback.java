// Stand-in for the maker's common SDK (com.xm.xmcommon, not served): attribution-info callback.
package com.xm.xmcommon.interfaces;

public interface IAttributionInfoCallback {
    void onSuccess(String date, String load);

    void onFail();
}
