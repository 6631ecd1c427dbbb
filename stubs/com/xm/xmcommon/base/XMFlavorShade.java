// Stand-in for the maker's SDK (com.xm, not served): the SDK build flavour; this app uses the domestic in-house one ("a").
package com.xm.xmcommon.base;

public final class XMFlavorShade {
    private static final XMFlavorShade instance = new XMFlavorShade();

    public static XMFlavorShade getInstance() {
        return instance;
    }

    public String getSdkType() {
        return "a";
    }
}
