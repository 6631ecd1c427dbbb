/*
 * Turns one download's DownloadCallback events into updates of the shared DownloadInfo and
 * notifications to ApkDownloadManager's listeners. Start and progress loop over manager.listeners
 * directly, failure goes through notifyFailure, and success hands off to installApk, which marks
 * the download complete and starts installing the file. Status codes follow the manager's scheme:
 * 1 started, 2 downloading, 4 failed.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.util.Iterator;

public final class ApkDownloadListener extends DownloadCallback {
    final ApkDownloadManager manager;
    final DownloadInfo info;
    final Activity activity;
    final File file;

    public ApkDownloadListener(ApkDownloadManager manager, DownloadInfo downloadInfo, Activity activity, File file) {
        this.manager = manager;
        this.info = downloadInfo;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.info.progress = 0;
        this.info.status = 1;
        Iterator<DownloadStatusListener> it = this.manager.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStart(this.info);
        }
    }

    @Override
    public final void onProgress(int progress) {
        super.onProgress(progress);
        this.info.status = 2;
        // Listeners hear only actual changes, so reports of 42 then 42 give one onProgress call;
        // status is still set to 2 each time.
        if (this.info.progress != progress) {
            this.info.progress = progress;
            Iterator<DownloadStatusListener> it = this.manager.listeners.iterator();
            while (it.hasNext()) {
                it.next().onProgress(this.info);
            }
        }
    }

    @Override
    public final void onFailure() {
        super.onFailure();
        this.info.progress = 0;
        this.info.status = 4;
        this.manager.notifyFailure(this.info);
    }

    @Override
    public final void onSuccess() {
        super.onSuccess();
        this.manager.installApk(this.activity, this.file, this.info);
    }
}
