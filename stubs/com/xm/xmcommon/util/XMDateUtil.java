// Stand-in for the maker's SDK (com.xm, not served): date helper.
package com.xm.xmcommon.util;

import android.text.format.DateUtils;

public final class XMDateUtil {
    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }
}
