// Stand-in for the maker's SDK (com.xm, not served): OAID init error listener.
package com.xm.xmcommon.interfaces;

public interface IOaidInitListener {
    void onError(String msg);
}
