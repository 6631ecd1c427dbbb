// Stand-in for the TinkerPatch SDK's patch-result callback (SDK not served; the stand-in never calls it).
package com.tinkerpatch.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult result);
}
