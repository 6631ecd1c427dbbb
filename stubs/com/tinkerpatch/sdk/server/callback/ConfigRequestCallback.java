// Stand-in for the TinkerPatch SDK's dynamic-config callback (SDK not served; the stand-in never calls it).
package com.tinkerpatch.sdk.server.callback;

import java.util.HashMap;

public interface ConfigRequestCallback {
    void onSuccess(HashMap<String, String> configs);

    void onFail(Exception e);
}
