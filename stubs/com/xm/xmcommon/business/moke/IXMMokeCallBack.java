// Stand-in for the maker's SDK (com.xm, not served): screen on/off callback.
package com.xm.xmcommon.business.moke;

public interface IXMMokeCallBack {
    void onScreenOff();

    void onScreenOn();
}
