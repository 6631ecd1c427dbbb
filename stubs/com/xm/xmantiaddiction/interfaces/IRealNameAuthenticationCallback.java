// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): real-name check callback.
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IRealNameAuthenticationCallback {
    void onSuccess(AntiAddictionMsg msg);

    void onError();
}
