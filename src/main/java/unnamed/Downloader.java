/*
 * download posts onStart, then streams the response on a pooled worker in 8KB chunks. Progress and
 * the outcome are posted back through the main-thread Handler, so the callbacks arrive in the
 * order they were posted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a worker thread and reports start, progress (0..100) and the end
 * on the main thread. A failed download leaves no file behind.
 */
public final class Downloader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void download(final String url, final File target, final DownloadCallback callback) {
        mainHandler.post(callback::onStart);
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any response code other than 200 is turned into a failure by the catch
                    // below.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    // getContentLength is -1 when the length is unknown or beyond int range. total
                    // is then not positive, and progress stays 0 until onFinish.
                    long total = connection.getContentLength();
                    File dir = target.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastProgress = -1;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Example: of 1,000,000 bytes, after 16,384 are read, 1,638,400 /
                            // 1,000,000 gives 1. Only a change is posted, so there are at most 101
                            // progress posts.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> callback.onProgress(progress));
                            }
                        }
                    }
                    // Posted after try-with-resources has closed the file, so the file is complete
                    // when onFinish runs.
                    mainHandler.post(callback::onFinish);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Runs on any failure, so a file that was already at target before the call is
                    // deleted too.
                    target.delete();
                    mainHandler.post(callback::onFailed);
                }
            }
        });
    }
}
