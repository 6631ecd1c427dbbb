/*
 * Routes a downloaded package path either straight to the installer or to one of three dialogs,
 * based on checkMode and updateType read from the UpdateManager singleton. Each dialog path first
 * checks that the path is non-empty, the file exists and a usable top activity is on the
 * ActivityStack. It then builds the dialog with its builder, fills in version and description, and
 * wires confirm to ApkInstaller.installApkFile. Once-a-day limits are stored as timestamps through
 * SpUtils. Open dialogs are held in fields so a second call does not stack another one, and
 * lifecycle observers clear them when the activity is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.File;

/**
 * Shows the update or install dialog that fits UpdateManager's checkMode and updateType. Single
 * instance, created on first use.
 */
public final class UpdateDialogManager {
	// 单例，首次调用时创建
	private static UpdateDialogManager instance;
	PromptCallback callback;
	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private UpdateDialogManager() {

	}
	/**
	 * Synchronized so that two threads calling it first at the same time still get one instance.
	 */
	public static synchronized UpdateDialogManager getInstance() {
		if (instance == null) {
			instance = new UpdateDialogManager();
		}

		return instance;
	}

	/**
	 * 显示更新弹窗
	 */
	public void showUpdate(String apkPath, UpdateManager.UpdateListener listener) {
		// With checkMode 1 no dialog is shown. The installer is started straight away with the
		// given path.
		if(UpdateManager.getInstance().checkMode == 1)
		{
			// This installs from the path as given, without the existence and archive checks that
			// the dialog paths make.
			ApkInstaller.installApk(AppGlobals.context, apkPath,AppGlobals.context.getPackageName());
			if(listener != null){
				return;
			}
		}
		else {
			// Types 2 and 4 both open the forced dialog, 3 the once-a-day install prompt and 1 the
			// prompt dialog. Any other value shows nothing.
			if (UpdateManager.getInstance().updateType == 3) {
				showSilentDialog(apkPath, listener);
			}else if (UpdateManager.getInstance().updateType == 2) {
				showForceUpdate(apkPath);
			}else if (UpdateManager.getInstance().updateType == 4) {
				 showForceUpdate(apkPath);
             }else if (UpdateManager.getInstance().updateType == 1) {
    			 // This is reached only when checkMode is not 1, so inside showTodayFirstDialog
    			 // only the daily checkMode 0 branch can show the dialog.
    			 showTodayFirstDialog(apkPath,listener);
             }
		}
	}

	/**
	 * 强制升级弹窗：安装包有效则提示安装，否则删除安装包
	 */
	public UpdateDialog dialog;
	/**
	 * Returns silently for an empty path, no top activity, an invalid BaseActivity or a missing
	 * file. A file that cannot be parsed as an archive is deleted instead of offered.
	 */
	private void showForceUpdate(String apkPath) {
		// The checks run before anything is built; any failure ends the call with no dialog.
		if (TextUtils.isEmpty(apkPath)) {
			return;
		}
		// The dialog attaches to the topmost activity, not the caller's, so it appears on whatever
		// screen is in front.
		final Activity activity = ActivityStack.getTopActivity();
		if (activity == null) {
		    return;
		}
		// isActivityInvalid is asked only of a BaseActivity; other activity types pass this check.
		if (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityInvalid()) {
		    return;
		}
		final File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		// Deleting the unparsable file means the next call for this path stops at the exists
		// check.
		if (!ApkFileUtil.isValidApk(AppGlobals.context, apkPath)) {
			apkFile.delete();
		} else {
			// Keeps at most one forced dialog on screen. A repeat call while it shows does
			// nothing.
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			UpdateDialog.Builder builder = new UpdateDialog.Builder(activity);
			UpdateManager.getInstance();
			// The setters must follow create(), because create() inflates the views they write
			// into. Before that they do nothing.
			dialog = builder.create();
			builder.setVersion(UpdateManager.getInstance().newVersion);
			builder.setDescription(UpdateManager.getInstance().description);
			builder.listener = new UpdateDialog.Builder.UpdateListener() {
				@Override
				public void onUpdate() {
					if(UpdateManager.getInstance().updateType != 2){
						UpdateManager.getInstance();
					}
					// Each press starts the installer again with the same file, because the dialog
					// stays open.
					ApkInstaller.installApkFile(AppGlobals.context, apkFile,AppGlobals.context.getPackageName());
				}
			};
			// Neither back nor an outside touch closes it. The button starts the installer and
			// leaves the dialog open.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// On ON_DESTROY the dialog is dismissed and the field cleared, so the next call builds
			// a new dialog for the new activity.
			if (activity instanceof LifecycleOwner) {
               ((LifecycleOwner)activity).getLifecycle().addObserver(new LifecycleObserver() {
                   // ON_ANY delivers every event; the two-argument form receives the event so it
                   // can react only to ON_DESTROY.
                   @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
                   public void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
                       if (event == Lifecycle.Event.ON_DESTROY) {
                           if (dialog != null) {
                    	   		dialog.dismiss();
                       		}
                    	   dialog = null;
                       }
                   }
               });
           }
		}
	}




	/**
	 * Counts whole 24-hour spans, not calendar days. With last = 0 any current above 86,400,000
	 * gives true, while 23 hours later gives false. A negative difference, from the clock moving
	 * back, gives false.
	 */
	static boolean isDayPassed(long current, long last) {
		// 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int.
		int days = (int) ((current - last) / (1000 * 60 * 60 * 24));
		// Integer division truncates, so 47 hours gives 1 and 23 hours 59 minutes gives 0.
		return days > 0;
	}



    /**
	 * 升级提示弹窗：checkMode 为 0 时每天首次提示，为 1 时每次提示
	 */
	private void showTodayFirstDialog(final String apkPath,final UpdateManager.UpdateListener listener) {
		// Unlike showForceUpdate, this path does not check the file as an archive before offering
		// it.
		if (TextUtils.isEmpty(apkPath)) {
			return;
		}
		final File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		final Activity activity = ActivityStack.getTopActivity();
		if (activity == null) {
		    return;
		}
		if (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityInvalid()) {
		    return;
		}
		// One timestamp serves both the daily test and the value stored, so the two always agree.
		long current = System.currentTimeMillis();
		// With no stored time the default 0 is used, so any realistic clock reading counts as a
		// day passed.
		boolean todayFirst = isDayPassed(current, SpUtils.getLong("today_first_show_time", 0L));
		UpdateProgressDialog.Builder builder = new UpdateProgressDialog.Builder(activity);
		UpdateManager.getInstance();
		// The dialog is built before the mode test, so create() applies its status-bar changes to
		// the activity even when nothing is shown.
		final UpdateProgressDialog progressDialog = builder.create();
		// Back no longer closes it; the close icon still dismisses it, because a listener is set
		// below.
		progressDialog.setCancelable(false);
		// As in showForceUpdate, these writes need the views that create() inflated.
		builder.setVersion(UpdateManager.getInstance().newVersion);
		builder.setContent(UpdateManager.getInstance().description);
		// dialogType stays at the -1 set by create(), so confirming dismisses the dialog before
		// the installer starts.
		builder.listener = new ConfirmListener() {
			@Override
			public void onConfirm() {
				ApkInstaller.installApkFile(AppGlobals.context, apkFile,AppGlobals.context.getPackageName());
			}
		};
		// checkMode 0 shows it at most once per 24 hours and records the time. checkMode 1 shows
		// it every time without recording.
		if (todayFirst && UpdateManager.getInstance().checkMode == 0) {
			progressDialog.show();
			SpUtils.putLong("today_first_show_time", current);
			// Set only on the daily branch. The dismiss listener below clears it.
			UpdatePolicy.dialogShowing = true;
		}else if (UpdateManager.getInstance().checkMode == 1) {
			// This shows without touching today_first_show_time. Any other checkMode, or mode 0
			// within the same day, shows nothing.
			progressDialog.show();
		}
		// This replaces the dismiss listener installed by UpdateProgressDialog.Builder.create().
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This runs on every dismissal, including confirm, which dismisses first.
				UpdatePolicy.dialogShowing = false;
			}
		});
	}

	/**
	 * 安装提示弹窗，一天最多提示一次
	 */
	 public InstallDialog silentDialog;
	 /**
	  * Shows the install prompt at most once per 24 hours, and not while one is still showing.
	  */
	 private void showSilentDialog(final String apkPath, final UpdateManager.UpdateListener listener) {
		if (TextUtils.isEmpty(apkPath)) {
			return;
		}
		File apkFile = new File(apkPath);
		if (!apkFile.exists()) {
			return;
		}
		final Activity activity = ActivityStack.getTopActivity();
		if (activity == null) {
		    return;
		}
		if (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityInvalid()) {
		    return;
		}
		// Checked before the daily test, so a dialog that is already showing does not use up the
		// day's prompt.
		if (silentDialog != null && silentDialog.isShowing()) {
			return;
		}
		// Built before the daily test; if the call then returns, silentDialog points at an unshown
		// dialog, which the isShowing check above treats as absent.
		InstallDialog.Builder builder = new InstallDialog.Builder(activity);
		UpdateManager.getInstance();
		silentDialog = builder.create();
		builder.setVersion(UpdateManager.getInstance().newVersion);
		builder.setContent(UpdateManager.getInstance().description);
		builder.listener = new ConfirmListener() {
			@Override
			public void onConfirm() {
				ApkInstaller.installApkFile(AppGlobals.context, apkFile,AppGlobals.context.getPackageName());
			}
		};

		// The time is stored before show(), so this call uses up the day's prompt.
		long current = System.currentTimeMillis();
		// The key is spelled today_slient_show_time; renaming it would drop every stored time and
		// reset the daily limit.
		boolean todayFirst = isDayPassed(current, SpUtils.getLong("today_slient_show_time", 0L));
		if (todayFirst) {
			SpUtils.putLong("today_slient_show_time", current);
		} else {
			return;
		}
		// Applied after the day check to the dialog built above; neither back nor an outside touch
		// closes it.
		silentDialog.setCancelable(false);
		silentDialog.setCanceledOnTouchOutside(false);
		silentDialog.show();
		// Clearing the field lets the next call create a fresh dialog.
		silentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				silentDialog = null;
			}
		});
		// On ON_DESTROY the dialog is dismissed and cleared, so it does not outlive its activity.
		if (activity instanceof LifecycleOwner) {
		       ((LifecycleOwner)activity).getLifecycle().addObserver(new LifecycleObserver() {
		           @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
		           public void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
		               if (event == Lifecycle.Event.ON_DESTROY) {
		                   if (silentDialog != null) {
		                	   silentDialog.dismiss();
		               		}
		                   silentDialog = null;
		               }
		           }
		       });
		 }
	}

	/**
	 * Callback with one no-argument completion method, held in the callback field.
	 */
	public interface PromptCallback {
		void onComplete();
	}
}
