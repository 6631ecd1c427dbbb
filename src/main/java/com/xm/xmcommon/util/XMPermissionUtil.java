/*
 * Returns true only when every given permission is granted. Below Android M it returns true
 * without checking, and with no permissions passed the loop is skipped, so it also returns true.
 */
package com.xm.xmcommon.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class XMPermissionUtil {
    public static boolean hasPermissions(Context ctx, String... permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String p : permission) {
            if (ContextCompat.checkSelfPermission(ctx,p) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }
}
