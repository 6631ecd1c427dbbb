// Stand-in for the maker's SDK (com.xm, not served): id callback.
package com.xm.xmcommon.interfaces;

public interface IGoogleIdCallback {
    void onFetchSuccess();
}
