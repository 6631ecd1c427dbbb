// Stand-in for the maker's SDK (com.xm, not served): flavour constants; types "b" and "d" are the overseas ones.
package com.xm.xmcommon.constants;

import com.xm.xmcommon.base.XMFlavorShade;

public final class XMFlavorConstant {
    public static boolean isOverseasFlavor() {
        String type = XMFlavorShade.getInstance().getSdkType();
        return "b".equals(type) || "d".equals(type);
    }
}
