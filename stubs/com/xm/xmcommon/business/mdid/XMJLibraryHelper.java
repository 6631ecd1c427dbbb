// Stand-in for the maker's device-id (MSA/OAID) library loader (com.xm.xmcommon, not served): no id, loads nothing.
package com.xm.xmcommon.business.mdid;

import android.content.Context;

public final class XMJLibraryHelper {
    public static void initEntry(Context context) {
    }
}
