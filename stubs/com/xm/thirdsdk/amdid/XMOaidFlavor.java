// Stand-in for the maker's SDK (com.xm, not served): the MSA OAID SDK, which is not to be had: it answers "no id".
package com.xm.thirdsdk.amdid;

import android.content.Context;

public final class XMOaidFlavor {
    private static final XMOaidFlavor instance = new XMOaidFlavor();

    public static XMOaidFlavor getInstance() {
        return instance;
    }

    public void initOaidSdk(Context context, IXMOaIdSupplier supplier) {
        supplier.onError("OAID SDK not available");
    }
}
