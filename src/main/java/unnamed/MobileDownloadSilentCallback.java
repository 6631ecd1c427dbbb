/*
 * Handles confirming a silent update: it clears the first shared flag, then on Wi-Fi finishes
 * through the manager's callback. On a mobile network it shows a confirm prompt on the top
 * activity where only cancel reaches that callback.
 */
package unnamed;

import android.app.Activity;

final class MobileDownloadSilentCallback implements ConfirmListener {
  final UpdateDialogManager manager;
  final boolean[] flags;
  final UpdateManager.UpdateListener listener;
  
  MobileDownloadSilentCallback(UpdateDialogManager manager, boolean[] flags, UpdateManager.UpdateListener listener) {
    this.manager = manager;
    this.flags = flags;
    this.listener = listener;
  }

  @Override
  public void onConfirm() {
    final UpdateDialogManager updateManager = manager;
    // The array acts as a shared mutable cell, so this write is seen by every other holder of the
    // same array.
    flags[0] = false;
    if(!NetworkUtils.isWifiConnected(AppGlobals.context)) {
       Activity activity = ActivityStack.getTopActivity();
       if (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityInvalid()) return;
       // Confirm does nothing here; this prompt keeps the default cancelable settings, unlike the
       // prompt variant.
       ConfirmDialogBuilder dialogBuilder = DialogHelper.showConfirmDialog(activity, "您当前处于移动网络，确认用流量下载？", null, new DialogHelper.DialogCallback() {
               @Override
               public void onConfirm() {
               }
             
               @Override
               public void onCancel() {
                 if(updateManager.callback != null){
                   updateManager.callback.onComplete();
                 }
               }
             });
       dialogBuilder.setCancelText("取消")
               .setTitle("提示")
               .setConfirmText("立即更新")
               .show();
    }else{
      updateManager.callback.onComplete();
    }
  }
}
