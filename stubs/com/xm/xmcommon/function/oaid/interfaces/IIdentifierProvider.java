// Stand-in for the maker's SDK (com.xm, not served): a vendor OAID provider.
package com.xm.xmcommon.function.oaid.interfaces;

import android.content.Context;

public interface IIdentifierProvider {
    void doGet(Context context, IIdentifierObtainListener listener);
}
