package unnamed;

import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

final class UpdateHandler extends Handler {

    final UpdateManager updateManager;

    UpdateHandler(UpdateManager update, Looper l) {
        super(l);
        updateManager = update;
    }

    final void showConfirmDialog() {
        IconDialog.Builder builder = new IconDialog.Builder(ActivityStack.getTopActivity()).build().hideCloseButton();
        builder.listener = new IconDialog.ActionListener() {
            @Override
            public final void onConfirm() {
                if (NetworkUtils.isMobileNetworkAllowed(ActivityStack.getTopActivity())) {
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
                DownloadNotifier.getInstance().notifyProgress(msg.arg1);
                EventMessage message = new EventMessage();
                message.type = 12;
                message.payload = msg.arg1;
                EventNotifier.getInstance().notifyMessage(message);
                break;
            case 1:
                updateManager.downloadState = 2;
                updateManager.downloading = false;
                if (updateManager.updateType != 1) {
                    UpdateManager2.getInstance().showUpdate(ApkFileUtil.getApkPath(updateManager.downloadUrl), null);
                } else {
                    DownloadNotifier.getInstance().notifyProgress(100);
                }
                break;
            case 2:
                updateManager.downloadState = 1;
                updateManager.downloading = true;
                if (updateManager.updateType == 1) {
                    DownloadNotifier notifier = DownloadNotifier.getInstance();
                    notifier.downloadUrl = updateManager.downloadUrl;
                    if (notifier.notificationManager == null) {
                        notifier.init(AppGlobals.context);
                        // silent notification: no lights, vibration or sound
                        pt.c builder = new pt.c(AppGlobals.context, DownloadNotifier.channelId);
                        int iconLogo = AppResources.DrawableRes.icon_logo;
                        builder.P.icon = iconLogo;
                        builder.P.ledARGB = 0;
                        builder.P.ledOnMS = 0;
                        builder.P.ledOffMS = 0;
                        int lightsFlag = builder.P.ledOnMS != 0 && builder.P.ledOffMS != 0 ? 1 : 0;
                        builder.P.flags = lightsFlag | builder.P.flags & ~1;
                        pt.c silentBuilder = builder.a(null).a(new long[]{0L});
                        silentBuilder.P.sound = null;
                        silentBuilder.P.audioStreamType = -1;
                        if (Build.VERSION.SDK_INT >= 21) {
                            silentBuilder.P.audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(5)
                                    .build();
                        }
                        silentBuilder.P.flags |= 0x10;
                        notifier.notification = builder.b();
                        notifier.notification.tickerText = "开始下载";
                        notifier.notification.flags = 16;
                        int normalLayout = AppResources.LayoutRes.normal_notitfication_content_view;
                        int layoutId = DarkModeUtils.isDarkMode(AppGlobals.context) ? AppResources.LayoutRes.dark_notitfication_content_view
                                : normalLayout;
                        notifier.notification.contentView = new RemoteViews(AppGlobals.context.getPackageName(), layoutId);
                        notifier.notificationManager.notify(1010, notifier.notification);
                    }
                }
                break;
            case 3:
                updateManager.downloading = false;
                if (updateManager.updateType == 1) {
                    ToastUtils2.showShort("下载失败");
                }
                if (updateManager.updateType == 4) {
                    showConfirmDialog();
                }
                break;
            default:
                break;
        }
    }
}
