/*
 * On a permission result, dismisses the explaining dialog if it is still showing. It then records
 * the current time in SpUtils whenever READ_PHONE_STATE is among the results and was not granted.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Result of the phone-state request made from the mine page: closes the explaining banner, and
 * when the phone permission was refused records the time, so it is not asked again for 48 hours.
 */
public class PermissionHelperCallback implements PermissionRequest {
    private final TopJurisdictionDialog dialog;

    public PermissionHelperCallback(PermissionRequester requester, Activity activity, TopJurisdictionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(String[] permissions, int[] grantResults) {
        // The dialog is closed on every result, granted or not; a null dialog is skipped.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The stored value is wall-clock milliseconds and is overwritten on each refusal.
                SpUtils.putLong("key_user_reject_phone_permission_time", System.currentTimeMillis());
            }
        }
    }
}
