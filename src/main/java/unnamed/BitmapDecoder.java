/*
 * Turns base64 text into a Bitmap. Bad base64 makes Base64.decode throw IllegalArgumentException,
 * which becomes null here. BitmapFactory itself returns null for bytes that are not an image. A
 * null string is not caught.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class BitmapDecoder {

    /** The image in base64 text, or null when it is not valid base64 or not an image. */
    public static Bitmap decode(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
