/*
 * Receives the patch SDK's result and writes it to the log under the TinkerPatch tag; nothing else
 * reacts to it.
 */
package unnamed;

import android.util.Log;

import com.tencent.tinker.lib.service.PatchResult;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

/**
 * Result of applying a patch; logged only.
 */
public final class PatchResultCallback implements ResultCallBack {
    @Override
    public void onPatchResult(PatchResult result) {
        Log.i("TinkerPatch", "patch result: " + result);
    }
}
