/*
 * Answers the patch SDK's rollback callback with one info log line under the TinkerPatch tag and
 * nothing else.
 */
package unnamed;

import android.util.Log;

import com.tinkerpatch.sdk.server.callback.RollbackCallBack;

/**
 * Patch rollback notice; logged only.
 */
public final class RollBackCallback implements RollbackCallBack {
    @Override
    public void onPatchRollback() {
        Log.i("TinkerPatch", "patch rolled back");
    }
}
