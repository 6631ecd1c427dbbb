/*
 * One shared instance. init stores the context and the NotificationManager and, on API 26 and up,
 * creates the low-importance channel. notifyProgress then updates the progress bar and percent
 * text in the notification's custom view and posts it again under id 1010, so each call replaces
 * the previous one. Other code sets notification and downloadUrl before progress arrives.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.quaritor.lscompress.R;

import java.io.File;

/**
 * The update download's notification (id 1010): its progress, and at 100% a tap that installs the
 * downloaded APK.
 */
public final class DownloadNotifier {
    public static String channelId = "app_update";
    private static final DownloadNotifier instance = new DownloadNotifier();

    public String downloadUrl;
    public NotificationManager notificationManager;
    public Notification notification;
    private Context context;

    public static DownloadNotifier getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void notifyProgress(int progress) {
        // Only the optional update (type 1) shows this notification.
        if (notificationManager == null || notification == null) {
            return;
        }
        notification.contentView.setProgressBar(R.id.notify_progress, 100, progress, false);
        notification.contentView.setTextViewText(R.id.notify_percent, progress + "%");
        if (progress == 100) {
            // downloadUrl must be set by now, because the APK path is derived from it.
            File apk = new File(ApkFileUtil.getApkPath(downloadUrl));
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                    : Uri.fromFile(apk);
            Intent install = new Intent("android.intent.action.INSTALL_PACKAGE")
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_UPDATE_CURRENT keeps the PendingIntent for request code 0 but swaps in this
            // intent's data.
            notification.contentIntent = PendingIntent.getActivity(context, 0, install,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        notificationManager.notify(1010, notification);
    }
}
