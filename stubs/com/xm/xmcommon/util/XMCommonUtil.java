// Stand-in for the maker's SDK (com.xm, not served): common helpers. The MSA (OAID) SDK is not served, so it can't be used.
package com.xm.xmcommon.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

public final class XMCommonUtil {
    public static boolean canUseMdidSdk() {
        return false;
    }

    public static void removeKeyIfValueEmpty(Map<String, String> map) {
        for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
            if (TextUtils.isEmpty(it.next().getValue())) {
                it.remove();
            }
        }
    }
}
