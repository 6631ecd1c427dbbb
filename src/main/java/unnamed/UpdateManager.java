/*
 * Asks the server for a newer build, decides from the returned update type how to present it, and
 * downloads the APK. checkUpdate posts the access token and stores the version, description, URL
 * and type on this singleton. It then reuses or deletes an APK that was already downloaded, and
 * either prompts, starts a silent download, or shows a dialog that leads to startDownload.
 * Download callbacks post messages to an UpdateHandler on the main looper, which writes
 * downloadState and downloading back here. isDownloading and update read those fields to block
 * duplicate downloads and to resume an interrupted type 3 download.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quaritor.business.update.bean.CheckInfo;
import com.xm.xmcommon.XMParam;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import com.quaritor.lscompress.R;

public final class UpdateManager implements Observer {

    private String apkUrl;

    public interface UpdateListener {
    }

    /**
     * Stays at -1 until a response is parsed. The automatic-mode switch acts on 1 to 4 and returns
     * on any other value.
     */
    int updateType = -1;
    /**
     * Bound to the main looper, so callbacks from the downloader hand their state changes and UI
     * work to the main thread.
     */
    private final Handler handler = new UpdateHandler(this, Looper.getMainLooper());
    String newVersion;
    String description;
    /**
     * Taken from the latest response and read by the handler and the dialogs. It also determines
     * the local APK path.
     */
    String downloadUrl;
    private LoadingDialog progressDialog;
    private static UpdateManager instance;
    //0, 自动检查升级； 1，手动检查升级
    int checkMode = 0;

    /**
     * -1 means never started, 1 started and 2 finished, as set by UpdateHandler; a failure leaves
     * it at 1.
     */
    int downloadState = -1;

    /**
     * Set to true by UpdateHandler on the start message and back to false on finish or failure.
     */
    public boolean downloading = false;

    private UpdateManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public final void checkUpdate(final Context context) {
        // checkMode is reset to automatic here but read again when the response arrives, so the
        // branches below see whatever value it holds at that time.
        this.checkMode = 0;
        // If a download is already running, the check ends at once; isDownloading may show a toast
        // saying why.
        if (isDownloading()) {
            return;
        }
        if (checkMode == 1 && progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(context, context.getString(R.string.get_latest_version_info));
            progressDialog.show();
        }

        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null token into the text null instead of leaving the value
        // empty.
        map.put("lt", AppParamHelper.getAccessToken() + "");

        ApiRequester.post(ApiUrls.ANDROID_UPDATE_URL, map, new HttpCallback() {
            @Override
            public final void onSuccess(String result) {

                try {

                    // The loading dialog is closed before parsing, so it goes away even if parsing
                    // throws.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    CheckInfo checkInfo = JsonUtils.parseJson(result, CheckInfo.class);
                    // A non-zero code or missing data is treated as meaning there is no newer
                    // version.
                    if (checkInfo.getCode() != 0) {
                        if (checkMode == 1) {
                            ToastUtil.showLong(R.string.up_version_is_latest);
                        }
                        return;
                    }
                    CheckInfo.DataBean dataBean = checkInfo.getData();
                    if (dataBean == null) {
                        if (checkMode == 1) {
                            ToastUtil.showLong(R.string.up_version_is_latest);
                        }
                        return;
                    }

                    // The local variable and the field get the same value; the switch below reads
                    // the local one.
                    int updateType = StringParseUtils.parseUpdateType(dataBean.getUpdate_type());
                    UpdateManager.this.updateType = updateType;
                    UpdateManager.this.newVersion = dataBean.getUpdate2v();
                    UpdateManager.this.description = dataBean.getDes();
                    UpdateManager.this.downloadUrl = dataBean.getUrl();
                    UpdateManager.this.apkUrl = dataBean.getUrl();
                    boolean needUpdate = true;
                    // The path is computed from the URL, so a repeated check with the same URL
                    // looks where startDownload wrote the earlier file.
                    String apkPath = ApkFileUtil.getApkPath(downloadUrl);
                    File file = new File(apkPath);
                    if (file.exists()) {
                        String version = ApkFileUtil.getArchiveVersion(AppGlobals.context, apkPath);
                        // Example: the server offers 2.1.0 and the file's archive version is
                        // 2.1.0. If the installed app is also 2.1.0, the file is deleted;
                        // otherwise the install prompt opens for it. In both cases the check stops
                        // there. A file with a different or unreadable version falls through to
                        // the normal flow.
                        if (!TextUtils.isEmpty(version) && version.equalsIgnoreCase(newVersion)) {
                            if (version.equalsIgnoreCase(XMParam.getAppVer())) {
                                file.delete();
                                if (checkMode == 1) {
                                    ToastUtil.showLong(R.string.up_version_is_latest);
                                }
                                needUpdate = false;
                            } else {
                                UpdateDialogManager.getInstance().showUpdate(apkPath, null);
                                needUpdate = false;
                            }
                        }
                    }

                    if (!needUpdate) return;
                    //手动升级提醒弹框
                    if (checkMode == 1) {
                        // In manual mode any positive type offers the update. Only this callback's
                        // onCancel starts the download; its onConfirm is empty.
                        if (UpdateManager.this.updateType > 0) {
                            DialogHelper.showDialog(context, String.format(context.getString(R.string.check_is_update), newVersion), "dialog_from_update_app", new DialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    startDownload();
                                }
                            }).setConfirmText("马上更新").setCancelText("取消").show();

                        } else {
                            ToastUtil.showLong(R.string.up_version_is_latest);
                        }
                        return;
                    }


                    //自动升级提醒弹框
                    switch (updateType) {
                        // Type 3 downloads silently when a network is available. If none is
                        // available, update() can start it later only after an earlier start has
                        // set downloadState to 1.
                        case 3:
                            if (NetworkUtils.isNetworkAvailable(AppGlobals.context)) {
                                startDownload();
                            }
                            break;
                        // Type 2 is handled here the same way as type 3, but update() never
                        // resumes it.
                        case 2:
                            if (!NetworkUtils.isNetworkAvailable(AppGlobals.context)) {
                                return;
                            }

                            startDownload();
                            break;
                        case 1:
                            // Type 1 prompts only when UpdatePolicy allows it; otherwise the check
                            // ends without any action.
                            if (UpdatePolicy.isUpdateEnabled()) {
                                final UpdateDialogManager manager = UpdateDialogManager.getInstance();
                                UpdateDialogManager.PromptCallback callback = new UpdateDialogManager.PromptCallback() {
                                    @Override
                                    public final void onComplete() {
                                        startDownload();
                                    }
                                };
                                // A one-element array lets the inner listeners share a mutable
                                // flag, so the callback runs at most once across onConfirm and the
                                // dismiss listener.
                                final boolean[] isShowing = {true};
                                manager.callback = callback;
                                final Activity activity = ActivityStack.getTopActivity();
                                if (activity instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) activity;
                                    // The prompt is skipped when the top BaseActivity reports
                                    // itself invalid. By then manager.callback has already been
                                    // replaced.
                                    if (baseActivity.isActivityInvalid()) {
                                        return;
                                    }
                                }
                                long now = System.currentTimeMillis();
                                boolean isNewDay = UpdateDialogManager.isDayPassed(now, SpUtils.getLong("today_first_show_time", 0L));
                                UpdateProgressDialog.Builder builder = new UpdateProgressDialog.Builder(activity);
                                UpdateProgressDialog dialog = builder.create();
                                dialog.setCancelable(false);
                                // Version and description are read back through the singleton,
                                // which is this same instance.
                                builder.setVersion(UpdateManager.getInstance().newVersion);
                                builder.setContent(UpdateManager.getInstance().description);
                                builder.listener = new UpdateProgressDialog.ActionListener() {
                                    @Override
                                    public void onConfirm() {
                                        isShowing[0] = false;
                                        if (manager.callback != null) {
                                            manager.callback.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };
                                //避免对话框，每天只弹一次
                                if (isNewDay && UpdateManager.getInstance().checkMode == 0) {
                                    dialog.show();
                                    // The time is recorded only in automatic mode, so manual
                                    // checks do not use up the day's prompt.
                                    SpUtils.putLong("today_first_show_time", now);
                                    UpdatePolicy.updatePrompted = true;
                                } else if (UpdateManager.getInstance().checkMode == 1) {
                                    dialog.show();
                                }
                                // Dismissing without confirming still runs the callback, so the
                                // download starts either way, and isShowing prevents a second run
                                // after onConfirm. If the dialog was never shown, nothing starts.
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public final void onDismiss(DialogInterface dialogInterface) {
                                        if (isShowing[0]) {
                                            isShowing[0] = false;
                                            if (manager.callback != null) {
                                                manager.callback.onComplete();
                                            }
                                        }
                                    }
                                });
                            }
                            break;

                        case 4:
                            if (UpdatePolicy.isUpdateEnabled()) {
                                UpdateDialogManager manager = UpdateDialogManager.getInstance();
                                final UpdateDialogManager.PromptCallback callback = new UpdateDialogManager.PromptCallback() {
                                    @Override
                                    public final void onComplete() {
                                        startDownload();
                                    }
                                };
                                manager.callback = callback;
                                Activity activity = ActivityStack.getTopActivity();
                                // Unlike type 1, the dialog shows for any activity that is not an
                                // invalid BaseActivity, and there is no once-a-day limit.
                                if (!(activity instanceof BaseActivity) || !((BaseActivity) activity).isActivityInvalid()) {
                                    UpdateProgressDialog.Builder builder = new UpdateProgressDialog.Builder(activity);
                                    UpdateProgressDialog dialog = builder.create();
                                    builder.setVersion(UpdateManager.getInstance().newVersion);
                                    builder.setContent(UpdateManager.getInstance().description);
                                    dialog.setCancelable(false);
                                    // forced update: the dialog cannot be closed
                                    if (builder.closeButton != null) {
                                        builder.closeButton.setVisibility(View.GONE);
                                    }
                                    // Combined with setCancelable(false) and the hidden close
                                    // button, this leaves only the dialog's own controls able to
                                    // close it.
                                    dialog.setCanceledOnTouchOutside(false);
                                    builder.dialogType = 4;
                                    builder.listener = new UpdateProgressDialog.ActionListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirm starts the download through the callback
                                            // captured here, not through manager.callback.
                                            callback.onComplete();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    };
                                    // Both modes show the dialog; automatic mode also sets
                                    // updatePrompted.
                                    if (UpdateManager.getInstance().checkMode == 0) {
                                        dialog.show();
                                        UpdatePolicy.updatePrompted = true;
                                    } else if (UpdateManager.getInstance().checkMode == 1) {
                                        dialog.show();
                                    }
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public final void onDismiss(DialogInterface dialogInterface) {

                                        }
                                    });
                                }
                            }
                        // Case 4 has no break and falls through to here, which only returns;
                        // unknown types also end the check here.
                        default:
                            return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onError(String error) {
                // A failed request shows nothing else; only the loading dialog is closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    final void startDownload() {
        // Returns at once while downloading is true, a flag that UpdateHandler sets when it
        // handles the start message.
        if (downloading) return;
        if (checkMode == 1) {
            ToastUtil.showShort(R.string.up_version_down_already);
        }
        // This is the same URL-derived path that checkUpdate inspects for a reusable APK.
        File file = new File(ApkFileUtil.getApkPath(downloadUrl));
        Downloader.download(downloadUrl, file, new DownloadCallback() {
            // Throttle state for one download, created fresh on each startDownload call.
            private long lastUpdateTime;
            private int lastProgress = 0;

            @Override
            public final void onStart() {
                super.onStart();
                // Start, failure and finish reach the handler as messages 2, 3 and 1, so their
                // state changes run on the main thread.
                handler.sendEmptyMessage(2);
            }

            @Override
            public final void onProgress(int progress) {
                // Only types 1 and 4 display progress, so other types send no progress messages.
                if (updateType == 1 || updateType == 4) {
                    // Example: the last send was at 1,000 ms. Progress 42 at 1,150 ms is sent,
                    // while 43 at 1,180 ms is skipped for being under 100 ms. 100 is never sent,
                    // because the finish message covers it.
                    if (lastProgress != progress && System.currentTimeMillis() - lastUpdateTime > 100L && progress != 100) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.arg1 = progress;
                        handler.sendMessage(msg);
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    // Recorded even when nothing was sent, so the same value arriving again is
                    // also dropped.
                    lastProgress = progress;
                }

            }

            @Override
            public final void onFailed() {
                super.onFailed();
                handler.sendEmptyMessage(3);
            }

            @Override
            public final void onFinish() {
                super.onFinish();
                handler.sendEmptyMessage(1);
            }
        });
    }


    /**
     * Synchronized on this singleton. Returns true whenever a download is running and shows a
     * toast only outside automatic mode; types 2, 4 and any other share one message, while type 3
     * has its own.
     */
    private synchronized boolean isDownloading() {
        if (downloading) {
            if (getInstance().checkMode != 0) {
                int message;
                switch (updateType) {
                    case 4:
                    case 2:
                        message = R.string.up_version_down_ing;
                        break;
                    case 3:
                        message = R.string.up_version_down_wifi;
                        break;
                    default:
                        message = R.string.up_version_down_ing;
                        break;
                }
                ToastUtil.showShort(message);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // The cast assumes every notification carries an EventMessage; any other argument type
        // throws ClassCastException.
        EventMessage message = (EventMessage) arg;
        // Resumes only a type 3 download that was started and then stopped. That means
        // downloadState is 1 and downloading is false, the state that message 3 leaves behind. It
        // also requires an event of type 1 and an available network.
        if (message.type == 1 && downloadState == 1
                && updateType == 3
                && NetworkUtils.isNetworkAvailable(AppGlobals.context)) {
            if (!downloading) {
                startDownload();
            }
        }
    }
}
