// Stand-in for the maker's SDK (com.xm, not served): access to the user parameters the app handed to XMCommonManager.preInit.
package com.xm.xmcommon.base;

import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IXMCustomParams;

public final class XMParamFade {
    public static IXMCustomParams getCustomParams() {
        return XMCommonManager.getInstance().config.customParams;
    }
}
