// Stand-in for the maker's SDK (com.xm, not served): string helper.
package com.xm.xmcommon.util;

import android.text.TextUtils;

public final class XMStringUtil {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
