// Stand-in for the maker's SDK (com.xm.xmcommon, not served): the request callback HttpHelper answers.
package com.xm.xmcommon.business.http;

public interface XMRequestCallback {
    void onSuccess(String result);

    void onFailure(String error);
}
