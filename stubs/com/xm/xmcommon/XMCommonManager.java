// Stand-in for the maker's common SDK entry (com.xm.xmcommon, not served): keeps the start-up settings;
// its device-id and attribution services are not to be had, so attribution answers "no info".
package com.xm.xmcommon;

import android.app.Application;
import android.util.Log;

import com.xm.xmcommon.interfaces.IAttributionInfoCallback;

public final class XMCommonManager {
    private static final XMCommonManager instance = new XMCommonManager();

    public XMCommonConfig config;

    public static XMCommonManager getInstance() {
        return instance;
    }

    public void preInit(Application application, XMCommonConfig config) {
        this.config = config;
    }

    public void init() {
        Log.i("XMCommonManager", "init appTypeId=" + (config == null ? null : config.appTypeId));
    }

    public void fetchAttributionInfo(IAttributionInfoCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }
}
