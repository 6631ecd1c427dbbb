// Stand-in for the maker's SDK (com.xm, not served): the log SDK's preferences store.
package com.xm.xmlog.manager;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppGlobals;

public final class LogSpManager {
    private static final LogSpManager instance = new LogSpManager();

    public static LogSpManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppGlobals.context.getSharedPreferences("xm_log_sp", Context.MODE_PRIVATE);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, Boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
