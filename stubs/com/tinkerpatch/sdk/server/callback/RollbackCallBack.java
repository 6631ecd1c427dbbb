// Stand-in for the TinkerPatch SDK's patch-rollback callback (SDK not served; the stand-in never calls it).
package com.tinkerpatch.sdk.server.callback;

public interface RollbackCallBack {
    void onPatchRollback();
}
