// Stand-in for the maker's SDK (com.xm, not served): the stored OAID/AAID, kept in the common SDK store
// ("" until one is saved; the OAID service is not to be had, so none ever is).
package com.xm.xmcommon.thirdsdkmodule.oaid;

import com.xm.xmcommon.business.storage.XMCommonSpManager;

public final class XMMdidParamUtil {
    public static String getOAID() {
        return XMCommonSpManager.getInstance().getString("key_oaid", "");
    }

    public static String getAAID() {
        return XMCommonSpManager.getInstance().getString("key_aaid", "");
    }

    public static void saveOAID(String oaid) {
        XMCommonSpManager.getInstance().putString("key_oaid", oaid);
    }

    public static void saveAAID(String aaid) {
        XMCommonSpManager.getInstance().putString("key_aaid", aaid);
    }
}
