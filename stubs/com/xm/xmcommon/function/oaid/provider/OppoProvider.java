// Stand-in for the maker's SDK (com.xm, not served): vendor OAID provider; the vendor id service is not to be had, so it
// answers "no id".
package com.xm.xmcommon.function.oaid.provider;

import android.content.Context;

import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierProvider;
import com.xm.xmcommon.function.oaid.util.IdentifierUtil;

public class OppoProvider implements IIdentifierProvider {
    @Override
    public void doGet(Context context, IIdentifierObtainListener listener) {
        IdentifierUtil.doCallback(listener, null);
    }
}
