/*
 * Hands an APK file to the system installer, launches, detects and identifies packages through
 * PackageManager. installApkFile first checks the file with FileUtil.checkApkFile, builds a
 * content or file URI depending on API level, starts the install activity, and only then records
 * the install time and package name in SpUtils. installApk, launchApp and isInstalled report
 * problems as a toast, false or a stack trace. getArchivePackageName lets PackageManager
 * exceptions propagate.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装APK文件帮助类
 */
public final class ApkInstaller {
    public static void installApk(Context context, String apkFilePath, String packageName) {
        if(TextUtils.isEmpty(apkFilePath)) {
            ToastUtil.showToast("安装包不存在");
            return;
        }
        installApkFile(context, new File(apkFilePath), packageName);
    }
    public static boolean installApkFile(Context context, File apkFile, String packageName) {
        boolean result = false;
        try {
            // Only the second flag of FileUtil.checkApkFile's result decides here; a null file or
            // a false flag shows the toast and returns false.
            if (apkFile == null || !FileUtil.checkApkFile(apkFile)[1]) {
                ToastUtil.showToast("安装包不存在");
                return result;
            }
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String path = context.getPackageName() + ".fileprovider";
                apkUri = FileProvider.getUriForFile(context, path, apkFile);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.putExtra("key_app_install_from_zdd", true);
            context.startActivity(intent);
            // These values are written only after startActivity returned without throwing, so a
            // failed launch leaves the previous install time and package untouched.
            SpUtils.putLong("install_time", System.currentTimeMillis());
            SpUtils.putString("install_package", packageName);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 启动指定包名的应用。
     *
     * @param context context
     * @param packageName packageName
     * @return result
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The launch intent is sent through a one-shot PendingIntent rather than
                // startActivity; a null launch intent (package missing or without a launcher
                // activity) returns false.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_ONE_SHOT);
                pendingIntent.send();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isInstalled(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is not installed; the catch turns that into
            // false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getArchivePackageName(Context context, String sourceDir) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
        if(info != null && info.applicationInfo != null) {
            // Setting both source dirs lets label and icon be loaded from this archive info; only
            // the package name is returned here, and "" when the archive cannot be parsed.
            info.applicationInfo.sourceDir = sourceDir;
            info.applicationInfo.publicSourceDir = sourceDir;
            return info.packageName;
        } else {
            return "";
        }
    }
}
