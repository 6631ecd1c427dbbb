/*
 * Subclasses may override either pair of end methods. A subclass that overrides onFinish or
 * onFailed without calling super stops onSuccess or onFailure from running.
 */
package unnamed;

/**
 * Events of one {@link Downloader} download, on the main thread. The end of a download is reported
 * under both names its listeners use: onFailed/onFinish, which hand on to onFailure/onSuccess.
 */
public abstract class DownloadCallback {
    public void onStart() {
    }

    public void onProgress(int progress) {
    }

    public void onFailed() {
        onFailure();
    }

    public void onFinish() {
        onSuccess();
    }

    public void onFailure() {
    }

    public void onSuccess() {
    }
}
