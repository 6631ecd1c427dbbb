// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): socket login callback.
package com.xm.xmantiaddiction.interfaces;

public interface IAuthenticationCallback {
    void onSuccess();
}
