// Stand-in for the maker's SDK (com.xm, not served): MSA OAID certificate listener.
package com.xm.thirdsdk.amdid;

public interface IOaidCertListener {
    void onSuccess(String cert);

    void onError(String errorMsg);
}
