// Stand-in for the maker's SDK (com.xm, not served): a vendor OAID result.
package com.xm.xmcommon.function.oaid.bean;

public final class IdentifierInfoBean {
    private String oaid;

    public String getOaid() {
        return oaid;
    }
}
