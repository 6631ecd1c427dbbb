/*
 * Opens the system share chooser for one file or several. On API 24 and above each file is wrapped
 * in a FileProvider content URI, and read permission is granted on the intent; older releases pass
 * a file URI. Intents are started from AppGlobals.context, so the chooser always carries
 * FLAG_ACTIVITY_NEW_TASK.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ShareHelper {
    public static void shareFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            // The authority must match a FileProvider declared for the app; getUriForFile throws
            // IllegalArgumentException for a path outside that provider's configured roots.
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(AppGlobals.context, "com.quaritor.lscompress.fileprovider", file) : Uri.fromFile(file);
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.setType("*/*");
            // FLAG_ACTIVITY_NEW_TASK is required when starting from an application context.
            // setFlags replaces earlier flags, so FLAG_GRANT_READ_URI_PERMISSION has to be added
            // again after it.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppGlobals.context.startActivity(Intent.createChooser(shareIntent, "分享文件").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        ToastUtil.show("分享文件不存在");
    }

    /**
     * A single path is sent through shareFile, which checks that the file exists; two or more
     * paths are sent as one SEND_MULTIPLE intent.
     */
    public static void shareFiles(List<String> paths) {
        if (paths == null || paths.size() == 0) {
            ToastUtil.show("请选择分享的文件");
            return;
        }
        if (paths.size() == 1) {
            shareFile(paths.get(0));
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            uris.add(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(AppGlobals.context, "com.quaritor.lscompress.fileprovider", file) : Uri.fromFile(file));
        }
        Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        if (Build.VERSION.SDK_INT >= 24) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        // The chooser needs FLAG_ACTIVITY_NEW_TASK because it is started from the application
        // context.
        AppGlobals.context.startActivity(Intent.createChooser(shareIntent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
