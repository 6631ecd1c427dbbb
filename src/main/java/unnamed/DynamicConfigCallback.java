/*
 * Logs the config map at info level through HashMap's toString, as "{key=value, ...}", and logs a
 * failure with its stack trace at warn level; nothing is stored.
 */
package unnamed;

import android.util.Log;

import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;

import java.util.HashMap;

/**
 * Dynamic-config reply of the patch server; logged only.
 */
public final class DynamicConfigCallback implements ConfigRequestCallback {
    @Override
    public void onSuccess(HashMap<String, String> configs) {
        Log.i("TinkerPatch", "dynamic config: " + configs);
    }

    @Override
    public void onFail(Exception e) {
        Log.w("TinkerPatch", "dynamic config failed", e);
    }
}
