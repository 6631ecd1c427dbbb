// Stand-in for the maker's SDK (com.xm, not served): SDK globals: the app context and first-open flag from the app; no ShuMei
// configuration (the ShuMei service is not served).
package com.xm.xmcommon.base;

import android.content.Context;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;

import unnamed.AppGlobals;
import unnamed.AppInfoUtils;

public final class XMGlobal {
    public static Context getContext() {
        return AppGlobals.context;
    }

    public static ShuMeiParamConfig getShuMeiParamConfig() {
        return null;
    }

    public static boolean isFirstOpen() {
        return AppInfoUtils.isFirstOpen();
    }
}
