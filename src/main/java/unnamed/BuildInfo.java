/*
 * Reads build-level device facts as strings: the baseband version through a reflective
 * SystemProperties lookup, the hardware serial, the os.version system property and the primary
 * ABI. Each getter catches exceptions and returns its default or whatever was already set. Only
 * the serial is cached, in a static field shared by all calls.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Build-level device info: baseband, serial, OS version, ABI.
 */
public final class BuildInfo {

    /**
     * Cached serial, null until getSerial first assigns it; once StringParseUtils.isEmpty reports
     * it non-empty, later calls return it without reading again.
     */
    private static String serial;

    public static String getBasebandVersion() {
        String result = "";
        try {
            // SystemProperties is a hidden platform class, so it is loaded by name; any failure to
            // load it or invoke get is caught and the empty default is returned.
            Class<?> sysProps = Class.forName("android.os.SystemProperties");
            Constructor<?> cons = sysProps.getDeclaredConstructor();
            cons.setAccessible(true);
            Object instance = cons.newInstance();
            Method getMethod = sysProps.getMethod("get", String.class, String.class);
            getMethod.setAccessible(true);
            // The second argument is the default, so a missing property yields an empty string.
            result = (String) getMethod.invoke(instance, "gsm.version.baseband", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getSerial(Context context) {
        if (!StringParseUtils.isEmpty(serial)) {
            return serial;
        }
        try {
            // From API 26 Build.getSerial needs READ_PHONE_STATE; without it serial is left as it
            // was, so a first call returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int perm = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
                if (perm == PackageManager.PERMISSION_GRANTED) {
                    serial = Build.getSerial();
                }
            } else {
                serial = Build.SERIAL;
            }
            // Turns the platform placeholder "unknown" into empty, so the cache check at the top
            // treats it as absent and retries on the next call.
            if ("unknown".equals(serial)) {
                serial = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    public static String getOsVersionName() {
        String result = "";
        try {
            // System.getProperty returns null for an unset key, so the result can be null rather
            // than empty.
            result = System.getProperty("os.version");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getPrimaryAbi() {
        String result = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the primary one;
                // an empty array leaves the result empty.
                if (Build.SUPPORTED_ABIS.length > 0) {
                    result = Build.SUPPORTED_ABIS[0];
                }
            } else {
                result = Build.CPU_ABI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
