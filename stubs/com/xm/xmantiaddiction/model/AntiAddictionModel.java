// Stand-in for the maker's anti-addiction SDK (com.xm.xmantiaddiction, not served): fetches the socket address; the service is not served, so it does
// nothing and never calls back.
package com.xm.xmantiaddiction.model;

public final class AntiAddictionModel {
    public static void fetchSocketAddress(Callback callback) {
    }

    public interface Callback {
        void onFail();

        void onSuccess(String serverUrl);
    }
}
