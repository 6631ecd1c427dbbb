// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): anti-addiction message callback.
package com.xm.xmantiaddiction.interfaces;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;

public interface IAntiAddictionCallback {
    void onMessage(AntiAddictionMsg msg);
}
