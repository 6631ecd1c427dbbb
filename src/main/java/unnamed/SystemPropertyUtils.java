/*
 * A non-blank system property always wins. The file is read only when storage is mounted and
 * writable; otherwise the property value is returned as it is, which may be null or blank.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a value stored under a name: the JVM system property of that name, or else the file
 * .SystemConfig/name on external storage.
 */
public final class SystemPropertyUtils {

    public static String read(String name) {
        String value = System.getProperty(name);
        if (StringUtils.isNotBlank(value) || !StorageUtils.hasSdcardPermission()) return value;
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop is needed because one read
            // may return fewer bytes. A stream that ends early keeps only the n bytes read.
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
