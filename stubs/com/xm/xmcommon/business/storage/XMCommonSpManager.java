// Stand-in for the maker's SDK (com.xm, not served): the common SDK's preferences store.
package com.xm.xmcommon.business.storage;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppGlobals;

public final class XMCommonSpManager {
    private static final XMCommonSpManager instance = new XMCommonSpManager();

    public static XMCommonSpManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppGlobals.context.getSharedPreferences("xm_common_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
