/*
 * Decodes a page's base64 image, writes it to the system image store on a worker and reports to
 * the page on the UI thread. Parsing and bitmap decoding happen on the calling thread, so bad
 * input fails at once; only the store insert runs through ExecutorHolder.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quaritor.business.nativeh5.dsbridge.CompletionHandler;

import org.json.JSONObject;

/**
 * Saves a page's base64 image ({"params":{"content":"data:image/...;base64,..."}}) to the gallery
 * and answers the page: complete() when saved, faile(reason) otherwise.
 */
public class PictureSaver {
    private final Activity activity;
    private final JSONObject json;
    private final CompletionHandler handler;

    public PictureSaver(Activity activity, JSONObject json, CompletionHandler handler) {
        this.activity = activity;
        this.json = json;
        this.handler = handler;
    }

    /** The base64 part of a data URL; plain base64 is returned as it is. */
    public static String decodeContent(String content) {
        if (TextUtils.isEmpty(content)) return content;
        // Only a string starting with data: is cut, at its first comma, so
        // "data:image/png;base64,AAAA" gives "AAAA". Without a comma the string is left whole.
        int comma = content.startsWith("data:") ? content.indexOf(',') : -1;
        return comma >= 0 ? content.substring(comma + 1) : content;
    }

    public void save() {
        JSONObject params = json == null ? null : json.optJSONObject("params");
        if (params == null) {
            // A null json and a params value that is not an object both fail here.
            handler.faile("params参数非JSON对象");
            return;
        }
        // An absent content arrives as an empty string.
        Bitmap bitmap = BitmapDecoder.decode(decodeContent(params.optString("content")));
        if (bitmap == null) {
            handler.faile("content转为bitmap失败");
            return;
        }
        ExecutorHolder.execute(() -> {
            // The title is "image" plus the current milliseconds; insertImage returns null when
            // the write fails.
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "image" + System.currentTimeMillis(), null);
            // The handler is answered on the UI thread, after the insert has finished.
            activity.runOnUiThread(() -> {
                if (uri != null) {
                    handler.complete();
                } else {
                    handler.faile("存储图片失败");
                }
            });
        });
    }
}
