/*
 * Checks that external storage is usable by this app: the volume must be mounted and
 * WRITE_EXTERNAL_STORAGE granted for the global AppGlobals.context. If either check fails, the
 * result is false.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public final class StorageUtils {

    /** External storage is mounted and the app may write to it. */
    public static boolean hasSdcardPermission() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && ContextCompat.checkSelfPermission(AppGlobals.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
