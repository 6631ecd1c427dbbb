/*
 * Computes a lowercase hex SHA-1 digest of an app's signing certificate, read from PackageManager
 * with GET_SIGNATURES. Only the first signature is hashed; a missing package or an algorithm other
 * than "SHA1" yields null. The singleton holds the application context and the cached sha1 field
 * that DeviceInfo fills in.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * APK signature hash collection (SHA1) via PackageManager.
 */
public class SignatureInfo {

    private static SignatureInfo instance;

    public Context appContext;
    /**
     * Null until DeviceInfo computes it while the 0x40 flag is set.
     */
    public String sha1 = null;

    private SignatureInfo(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SignatureInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (SignatureInfo.class) {
                if (instance == null) {
                    instance = new SignatureInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Compute a hash of the first signature of a package.
     *
     * @param context   application context
     * @param packageName package name
     * @param algorithm digest algorithm; only "SHA1" is supported
     * @return lowercase hex string, or null
     */
    public static String getSignatureHash(Context context, String packageName, String algorithm) {
        String result = null;
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null) {
            return null;
        }
        // Stops at the first signature; if the algorithm is not "SHA1", no digest is made and null
        // is returned.
        for (Signature s : signatures) {
            if ("SHA1".equals(algorithm)) {
                result = digestSignature(s, "SHA1");
                break;
            }
        }
        return result;
    }

    private static String digestSignature(Signature sig, String digestAlgorithm) {
        byte[] sigBytes = sig.toByteArray();
        // Returned as is if MessageDigest.getInstance throws for the algorithm.
        String result = "error!";
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            if (digest != null) {
                byte[] bytes = digest.digest(sigBytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Masking with 255 removes sign extension, and OR-ing 256 forces three hex
                    // digits, so substring(1, 3) keeps two digits with a leading zero, e.g. byte
                    // 0x0A gives "10a" and then "0a".
                    String hex = Integer.toHexString(255 & b | 256);
                    sb.append(hex.substring(1, 3));
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            // A missing package is caught and yields null.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = info.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatures;
    }
}
