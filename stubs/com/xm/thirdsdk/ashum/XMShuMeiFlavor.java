// Stand-in for the maker's SDK (com.xm, not served): the ShuMei device-id SDK, which is not to be had: no id, does nothing.
package com.xm.thirdsdk.ashum;

import android.content.Context;

public final class XMShuMeiFlavor {
    private static final XMShuMeiFlavor instance = new XMShuMeiFlavor();

    public static XMShuMeiFlavor getInstance() {
        return instance;
    }

    public void initShumeiSdk(Context context, ShuMeiParamConfig config, boolean overseas) {
    }

    /** Never called back: no server id ever arrives. */
    public void registerServerIdCallback(Runnable callback) {
    }

    public String getSmDeviceId() {
        return "";
    }
}
