// Stand-in for the maker's SDK (com.xm.xmcommon, not served): its requests go through the app's HttpHelper.
package com.xm.xmcommon.business.http;

import unnamed.HttpHelper;

public final class XMHttpRequestManager {

    public static void request(XMRequestParams params, XMRequestCallback callback) {
        HttpHelper.request(HttpHelper.typeForm, params, null, callback);
    }
}
