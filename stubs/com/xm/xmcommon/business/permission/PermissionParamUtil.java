// Stand-in for the maker's SDK (com.xm, not served): permission report of the log upload; that service is not served, so
// the report is empty.
package com.xm.xmcommon.business.permission;

import android.content.Context;

public final class PermissionParamUtil {
    public static String getPermissionJsonParam(Context context) {
        return "{}";
    }
}
