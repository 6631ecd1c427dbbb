/*
 * Reads data from APK archive files through PackageManager, builds the cache path for a downloaded
 * APK, and checks whether a file parses as an APK. The two archive checks swallow any exception
 * and return null or false instead.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xm.xmcommon.util.XMMD5Util;

import java.io.File;

public final class ApkFileUtil {
	/**
	 * Name of the cache subfolder used by getApkPath; it is public and mutable, so changing it
	 * moves every later computed path.
	 */
	public static String cacheDir = "cache";
	public static String getArchiveVersion(Context context, String sourceDir) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(sourceDir, 0);
            return packageInfo == null ? null : packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
        
    }
	public static String getApkPath(String downloadPath) {
		// The file name comes from XMMD5Util.parseStrToMd5L32 of the download path, so the same
		// path always maps to the same file name; if the cache dir is null the result starts with
		// "/".
		String targetFilePath = XMMD5Util.parseStrToMd5L32(downloadPath) + ".apk";
		File cacheFile = FileUtil.getCacheDir(AppGlobals.context, cacheDir);
		return new StringBuilder()
			.append(cacheFile != null ? cacheFile.getAbsolutePath() : "")
			.append("/")
			.append(targetFilePath)
			.toString();
	}
	public static boolean isValidApk(Context context, String apkFilePath) {
        boolean result = false;
        try {
            result = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES) != null;
        } catch (Exception e) {
            
        }
        return result;
    }
}
