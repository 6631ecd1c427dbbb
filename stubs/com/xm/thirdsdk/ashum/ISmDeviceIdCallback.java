// Stand-in for the maker's SDK (com.xm, not served): ShuMei device-id callback.
package com.xm.thirdsdk.ashum;

public interface ISmDeviceIdCallback {
    void onFetchSuccess();
}
