/*
 * Turns a permission result into a JSON object of granted flags and passes it to the page's
 * CompletionHandler.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.quaritor.business.nativeh5.dsbridge.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's permission request: {"<permission>": true|false, ...}.
 */
public class PermissionCallback implements PermissionRequest {
    private final CompletionHandler handler;

    public PermissionCallback(CompletionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResult(String[] permissions, int[] grantResults) {
        JSONObject result = new JSONObject();
        try {
            // Only pairs present in both arrays are written, so an empty result answers {}. For
            // example, two permissions with results GRANTED and DENIED give true and false.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        } catch (JSONException e) {
            // If a put fails, the page gets faile with the exception message and complete is not
            // called.
            handler.faile(e.getMessage());
            return;
        }
        handler.complete(result);
    }
}
