/*
 * Every path or URL load goes through load(Context, ImageView, String, int). It tags the view with
 * the requested string, decodes on ExecutorHolder, and posts the bitmap back only if the tag still
 * matches. The resource overloads clear the tag instead, which makes any pending result be
 * dropped. decode first downloads a URL into cacheDir when init has set it, then runs a bounds
 * pass and a subsampled pass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads images into ImageViews: resources at once; files and http(s) URLs decoded on a background
 * thread, scaled down to about the view's size. URL images are kept in the storage's image cache
 * once init has run. The view shows the placeholder until the image arrives, and keeps it when
 * nothing can be decoded. A recycled view only takes the image it asked for last.
 */
public final class ImageLoader {
    /**
     * Used when the view has no size yet, for example before its first layout.
     */
    private static final int DEFAULT_SIZE = 256;
    /**
     * Null until init runs. While it is null, URLs are decoded straight from the network stream at
     * full size.
     */
    private static File cacheDir;

    public static void init(AppStorage storage) {
        cacheDir = storage.imageCacheDir;
    }

    public static void load(Context context, ImageView view, int resId) {
        // Clearing the tag makes any load still running for this view drop its result.
        view.setTag(null);
        view.setImageResource(resId);
    }

    public static void loadResource(Context context, ImageView view, int resId) {
        load(context, view, resId);
    }

    public static void load(Context context, ImageView view, String pathOrUrl, int placeholderRes) {
        // A placeholderRes of 0 keeps whatever the view showed before.
        if (placeholderRes != 0) view.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(pathOrUrl)) {
            view.setTag(null);
            return;
        }
        view.setTag(pathOrUrl);
        // A 300×200 view targets 300.
        int size = Math.max(view.getWidth(), view.getHeight());
        final int target = size > 0 ? size : DEFAULT_SIZE;
        ExecutorHolder.execute(() -> {
            Bitmap bitmap = decode(pathOrUrl, target);
            if (bitmap == null) return;
            view.post(() -> {
                // On a reused view the tag may now hold another path, and this stale bitmap is
                // then dropped.
                if (pathOrUrl.equals(view.getTag())) view.setImageBitmap(bitmap);
            });
        });
    }

    public static void loadFile(Context context, ImageView view, String path) {
        load(context, view, path, 0);
    }

    public static void loadImage(Context context, ImageView view, String path) {
        load(context, view, path, 0);
    }

    public static void loadThumbnail(Context context, ImageView view, String path, int fallbackRes) {
        load(context, view, path, fallbackRes);
    }

    public static void display(Context context, ImageView view, String url, int placeholderRes) {
        load(context, view, url, placeholderRes);
    }

    private static Bitmap decode(String pathOrUrl, int target) {
        try {
            if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
                if (cacheDir == null) {
                    try (InputStream in = new URL(pathOrUrl).openStream()) {
                        return BitmapFactory.decodeStream(in);
                    }
                }
                // The file is named by the hex form of the URL's String.hashCode, so the same URL
                // maps to the same file across runs.
                File cached = new File(cacheDir, Integer.toHexString(pathOrUrl.hashCode()));
                if (!cached.exists()) {
                    cacheDir.mkdirs();
                    // The download is written under a .part name and renamed only after the copy
                    // loop ends, so an interrupted download is not found as cached.
                    File part = new File(cacheDir, cached.getName() + ".part");
                    try (InputStream in = new URL(pathOrUrl).openStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[16 * 1024];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    }
                    part.renameTo(cached);
                }
                // From here the cached file is decoded like a local path.
                pathOrUrl = cached.getPath();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathOrUrl, options);
            if (options.outWidth <= 0) {
                // Not an image: a video still gives a frame.
                return ThumbnailUtils.createVideoThumbnail(pathOrUrl, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            int sample = 1;
            // For a 4000px image and a target of 256, sample grows 2, 4, 8 and stops because
            // 4000/16 = 250 < 256. The decode is then 500px, so the longest side never drops below
            // the target.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= target) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(pathOrUrl, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
