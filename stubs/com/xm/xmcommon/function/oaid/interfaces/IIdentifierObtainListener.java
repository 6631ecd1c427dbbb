// Stand-in for the maker's SDK (com.xm, not served): listener for a vendor OAID lookup.
package com.xm.xmcommon.function.oaid.interfaces;

import com.xm.xmcommon.function.oaid.bean.IdentifierInfoBean;

public interface IIdentifierObtainListener {
    void onSupport(IdentifierInfoBean info);

    void onError();
}
