/*
 * Singleton that tracks APK downloads and answers status queries. getStatusJson turns package
 * names into status and progress entries. It first uses in-memory DownloadInfo records, then falls
 * back to whether the package is installed or a matching APK already sits at getApkPath.
 * ApkDownloadListener calls notifyFailure and installApk to pass download results to the
 * registered DownloadStatusListeners.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkDownloadManager {
    /**
     * 文件存储地址文件夹名称
     */
    private final String apkDir = "H5AppDownload" + File.separator + "apk";

    private static ApkDownloadManager instance;

    /**
     * Every listener here receives each start, progress, failure and success event sent by
     * ApkDownloadListener and this manager.
     */
    public List<DownloadStatusListener> listeners = new ArrayList<>();
    /**
     * Keyed by package name; an entry here takes the place of the installed and downloaded-file
     * checks in getStatusJson.
     */
    public Map<String, DownloadInfo> downloads = new HashMap<>();
    public Set<String> pendingPackages = new HashSet<>();

    private ApkDownloadManager() {
    }

    /**
     * @return json格式拼接(状态 0未下载 1开始下载 2下载中 3下载成功 4下载失败 5安装成功)，如：[{"pkgName":"com.xx.yy", "status":0,"progress":0},{"pkgName":"com.xx.yy","status":0,"progress":0}]
     */
    public final JSONArray getStatusJson(List<String> list) {
        // An empty list gives null, not an empty array, so callers must handle null.
        if (list.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (String packageName : list) {
            int downloadStatus = 0;
            if (this.downloads.containsKey(packageName)) {
                downloadStatus = this.downloads.get(packageName).status;
            } else {
                String downloadTempPath = getApkPath(packageName);
                // Installed (5) wins over a finished APK file (3); when neither holds, the status
                // stays 0.
                if (ApkInstaller.isInstalled(AppGlobals.context, packageName)) {
                    // 已安装
                    downloadStatus = 5;
                } else if (isApkOfPackage(downloadTempPath, packageName)) {
                    // 下载成功
                    downloadStatus = 3;
                }
            }
            JSONObject statusJson = new JSONObject();
            DownloadInfo info = new DownloadInfo();
            // Progress is copied only for status 2. Every other status reports the fresh
            // DownloadInfo's 0, so an in-memory entry at status 3 with progress 100 is reported
            // with progress 0.
            if (downloadStatus == 2) {
                if (this.downloads.containsKey(packageName)) {
                    info.progress = this.downloads.get(packageName).progress;
                }
            } else if (downloadStatus == 5 && !ApkInstaller.isInstalled(AppGlobals.context, packageName)) {
                downloadStatus = 0;
            }
            info.status = downloadStatus;
            info.packageName = packageName;
            try {
                statusJson.put("pkgName", info.packageName);
                statusJson.put("status", info.status);
                statusJson.put("progress", info.progress);
                jsonArray.put(statusJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * True when the archive at apkPath reports package name packageName.
     */
    public static boolean isApkOfPackage(String apkPath, String packageName) {
        return TextUtils.equals(packageName, ApkInstaller.getArchivePackageName(AppGlobals.context, apkPath));
    }

    public static ApkDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ApkDownloadManager.class) {
                if (instance == null) {
                    instance = new ApkDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取 apk 存放位置
     *
     * @param packageName 包名
     * @return 文件存放地址
     */
    public final String getApkPath(String packageName) {
        // When external storage is unavailable the directory is null and an empty path is
        // returned. Otherwise package a.b maps to <external files>/H5AppDownload/apk/a.b.apk.
        File externalFilesDir = AppGlobals.context.getExternalFilesDir(apkDir);
        String path = "";
        if (externalFilesDir != null) {
            path = externalFilesDir.getAbsolutePath() + File.separator + packageName + ".apk";
        }
        return path;
    }

    public final void notifyFailure(DownloadInfo downloadInfo) {
        for (DownloadStatusListener listener : this.listeners) {
            listener.onFailure(downloadInfo);
        }
    }

    public final void installApk(Activity activity, File file, DownloadInfo downloadInfo) {
        // Marks the download complete (progress 100, status 3) and notifies listeners before
        // installation starts.
        downloadInfo.progress = 100;
        downloadInfo.status = 3;
        for (DownloadStatusListener listener : this.listeners) {
            listener.onSuccess(downloadInfo);
        }
        ApkInstaller.installApkFile(activity, file, downloadInfo.packageName);
    }
}
