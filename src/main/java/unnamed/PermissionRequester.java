/*
 * Checks and requests runtime permissions for an activity. request runs the callback at once when
 * both storage permissions are held. Otherwise requestPermissions stores a PermissionRequest on
 * the BaseActivity and asks the system; the result later reaches that object through handleResult,
 * and the callback runs only when allGranted says every result was granted. The requesting
 * reference is shared by all callers: once an activity has asked, its next ask is dropped until
 * reset. checkPermissions answers a page with per-permission flags without asking.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Runtime permissions. The storage helpers run a callback at once when storage access is granted,
 * otherwise they ask for it and run the callback once everything asked for is granted. Results
 * come back through BaseActivity.onRequestPermissionsResult, so the activity must be a
 * BaseActivity.
 */
public final class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();
    /**
     * Both read and write storage must be held for hasPermission to be true.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 1001;
    /** The activity whose request is showing; a second request from it is ignored until reset. */
    private static WeakReference<Activity> requesting = new WeakReference<>(null);

    public interface RequestCallback {
        void onGranted();
    }

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public static PermissionRequester get() {
        return INSTANCE;
    }

    public boolean hasPermission(Activity activity) {
        return isGranted(activity, STORAGE);
    }

    public void request(Activity activity, RequestCallback callback) {
        if (hasPermission(activity)) {
            callback.onGranted();
            return;
        }
        // A refused or cancelled request runs nothing, so the caller hears only of success.
        requestPermissions(activity, STORAGE, (permissions, grantResults) -> {
            if (allGranted(grantResults)) callback.onGranted();
        });
    }

    public void requestPermission(Activity activity, RequestCallback callback) {
        // requestPermission, runWithPermission and the instance requestPermissions all forward to
        // request.
        request(activity, callback);
    }

    public void runWithPermission(Activity activity, RequestCallback callback) {
        request(activity, callback);
    }

    public void requestPermissions(Activity activity, RequestCallback callback) {
        request(activity, callback);
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionRequest request) {
        // Hosts other than BaseActivity are ignored, since only a BaseActivity carries the pending
        // request. A repeat from the activity already recorded is dropped, so requests do not
        // stack.
        if (!(activity instanceof BaseActivity) || requesting.get() == activity) return;
        // A weak reference, so the record does not keep a closed activity in memory.
        requesting = new WeakReference<>(activity);
        ((BaseActivity) activity).pendingPermissionRequest = request;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void reset() {
        requesting = new WeakReference<>(null);
    }

    public static void handleResult(Activity activity, String[] permissions, int[] grantResults, PermissionRequest request) {
        request.onResult(permissions, grantResults);
    }

    /** For a page: {"params":{"permissions":[...]}} gives {"<permission>": true|false, ...}. */
    public static JSONObject checkPermissions(Activity activity, JSONObject json) {
        JSONObject result = new JSONObject();
        // A missing params object or permissions array yields {}. Each name is checked on its own,
        // so ["CAMERA","RECORD_AUDIO"] with only the camera held gives
        // {"CAMERA":true,"RECORD_AUDIO":false}.
        JSONObject params = json == null ? null : json.optJSONObject("params");
        JSONArray permissions = params == null ? null : params.optJSONArray("permissions");
        try {
            for (int i = 0; permissions != null && i < permissions.length(); i++) {
                // optString gives the text form of a non-string entry, so that entry is still
                // checked under that text.
                String permission = permissions.optString(i);
                result.put(permission, isGranted(activity, new String[]{permission}));
            }
        } catch (JSONException e) {
            // A failure stops the loop, and the entries written so far are returned.
            e.printStackTrace();
        }
        return result;
    }

    static boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not held, so an empty array counts as granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    static boolean allGranted(int[] grantResults) {
        // An empty result means the request was cancelled.
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            // [GRANTED, DENIED] gives false, and [GRANTED, GRANTED] gives true.
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
