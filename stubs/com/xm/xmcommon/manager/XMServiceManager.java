// Stand-in for the maker's SDK (com.xm, not served): registry of the SDK's id callbacks; the app registers none.
package com.xm.xmcommon.manager;

import com.xm.thirdsdk.ashum.ISmDeviceIdCallback;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.interfaces.IOaidInitListener;

import java.util.ArrayList;
import java.util.List;

public final class XMServiceManager {
    private static final XMServiceManager instance = new XMServiceManager();
    private final List<IOaidCallback> oaidCallbacks = new ArrayList<>();
    private final List<ISmDeviceIdCallback> smDeviceIdCallbacks = new ArrayList<>();

    public static XMServiceManager getInstance() {
        return instance;
    }

    public List<IOaidCallback> getOaidCallbackList() {
        return oaidCallbacks;
    }

    public IOaidInitListener getOaidInitListener() {
        return null;
    }

    public List<ISmDeviceIdCallback> getSmDeviceIdCallbackList() {
        return smDeviceIdCallbacks;
    }
}
