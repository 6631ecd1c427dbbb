/*
 * Callbacks through which ApkDownloadManager and ApkDownloadListener report a download's state,
 * passing its shared DownloadInfo.
 */
package unnamed;

public interface DownloadStatusListener {
    void onFailure(DownloadInfo downloadInfo);

    void onInstallFinish(DownloadInfo downloadInfo);

    void onProgress(DownloadInfo downloadInfo);

    void onStart(DownloadInfo downloadInfo);

    void onSuccess(DownloadInfo downloadInfo);
}
