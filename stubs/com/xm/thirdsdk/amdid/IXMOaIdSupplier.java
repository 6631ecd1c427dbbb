// Stand-in for the maker's SDK (com.xm, not served): MSA OAID result supplier.
package com.xm.thirdsdk.amdid;

public interface IXMOaIdSupplier {
    void requestCert(IOaidCertListener listener);

    void onSupport(String oaid, String aaid);

    void onError(String errorMsg);

    void byExtraGet();
}
