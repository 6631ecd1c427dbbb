/*
 * Applies download lifecycle events on the looper it is given, so UpdateManager's download
 * callbacks can post small integer messages and have shared state and UI changed on that thread.
 * Message 2 marks a download as started, 0 carries a percentage in arg1, 1 marks it finished and 3
 * marks it failed. Each case writes downloadState and downloading back into the UpdateManager it
 * holds, and that class reads them to block duplicate downloads and to resume one. Depending on
 * updateType, the handler drives a progress notification, an install prompt, a toast or a retry
 * dialog.
 */
package unnamed;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.quaritor.lscompress.R;

final class UpdateHandler extends Handler {

    /**
     * Shared with UpdateManager. In the code shown, this handler is the only writer of
     * downloadState and the only place that sets downloading to true.
     */
    final UpdateManager updateManager;

    UpdateHandler(UpdateManager updateManager, Looper looper) {
        super(looper);
        this.updateManager = updateManager;
    }

    /**
     * Offers a retry after a forced update fails. The close button is hidden, so the user can only
     * retry or leave the app. Confirm posts an event and checks again when the network is allowed;
     * otherwise it builds and shows this same dialog again. Cancel exits the app.
     */
    final void showConfirmDialog() {
        IconDialog.Builder builder = new IconDialog.Builder(ActivityStack.getTopActivity()).build().hideCloseButton();
        builder.listener = new IconDialog.ActionListener() {
            @Override
            public final void onConfirm() {
                if (NetworkUtils.isMobileNetworkAllowed(ActivityStack.getTopActivity())) {
                    // Event type 13 is posted before checkUpdate, so observers hear of it ahead of
                    // the new request.
                    EventMessage message = new EventMessage();
                    message.type = 13;
                    EventNotifier.getInstance().notifyMessage(message);
                    updateManager.checkUpdate(ActivityStack.getTopActivity());
                } else {
                    showConfirmDialog();
                }
            }

            @Override
            public final void onCancel() {
                ActivityStack.exitApp();
            }
        };
        builder.show();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 is the percentage already throttled by UpdateManager's callback, for
                // example 42. It goes to the notification and, as event type 12 with that payload,
                // to observers.
                DownloadNotifier.getInstance().notifyProgress(msg.arg1);
                EventMessage message = new EventMessage();
                message.type = 12;
                message.payload = msg.arg1;
                EventNotifier.getInstance().notifyMessage(message);
                break;
            case 1:
                // State 2 means finished. Type 1 ends by filling the notification to 100, since
                // the progress callback never sends 100; every other type opens the install prompt
                // for the file at the URL-derived path.
                updateManager.downloadState = 2;
                updateManager.downloading = false;
                if (updateManager.updateType != 1) {
                    UpdateDialogManager.getInstance().showUpdate(ApkFileUtil.getApkPath(updateManager.downloadUrl), null);
                } else {
                    DownloadNotifier.getInstance().notifyProgress(100);
                }
                break;
            case 2:
                // State 1 with downloading set to true makes UpdateManager refuse a second
                // download until message 1 or 3 clears the flag.
                updateManager.downloadState = 1;
                updateManager.downloading = true;
                if (updateManager.updateType == 1) {
                    DownloadNotifier notifier = DownloadNotifier.getInstance();
                    notifier.downloadUrl = updateManager.downloadUrl;
                    // The notification is built only while the notifier has no manager; later
                    // starts only refresh downloadUrl. The notify call below relies on init having
                    // set notificationManager.
                    if (notifier.notificationManager == null) {
                        notifier.init(AppGlobals.context);
                        // silent notification: no lights, vibration or sound
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppGlobals.context, DownloadNotifier.channelId);
                        builder.setSmallIcon(R.drawable.icon_logo).setLights(0, 0, 0).setVibrate(new long[]{0L}).setSound(null).setAutoCancel(true);
                        notifier.notification = builder.build();
                        notifier.notification.tickerText = "开始下载";
                        notifier.notification.flags = Notification.FLAG_AUTO_CANCEL;
                        // The layout follows dark mode as it is when the notification is first
                        // built.
                        int layoutId = DarkModeUtils.isDarkMode(AppGlobals.context) ? R.layout.dark_notitfication_content_view
                                : R.layout.normal_notitfication_content_view;
                        notifier.notification.contentView = new RemoteViews(AppGlobals.context.getPackageName(), layoutId);
                        // Because the id is fixed, a later notify with id 1010 replaces this
                        // notification instead of adding another.
                        notifier.notificationManager.notify(1010, notifier.notification);
                    }
                }
                break;
            case 3:
                // downloadState stays at 1 here, and UpdateManager.update uses that combination to
                // restart type 3 downloads.
                updateManager.downloading = false;
                if (updateManager.updateType == 1) {
                    ToastUtil.showShort("下载失败");
                }
                // A failed type 4 download always leads to the retry-or-exit dialog.
                if (updateManager.updateType == 4) {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }
}
