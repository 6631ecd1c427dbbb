/*
 * Handles the update confirm action: on Wi-Fi it finishes the flow at once through the manager's
 * callback. On a mobile network it asks the user in a confirm dialog shown on the top activity.
 * Confirming restores the builder's OK button and hides its progress layout, while cancelling
 * finishes the flow through the same manager callback.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class MobileDownloadPromptCallback implements ConfirmListener {
  final UpdateDialogManager manager;
  final UpdateDialogManager.PromptCallback callback;
  final UpdateProgressDialog.Builder builder;
  
  MobileDownloadPromptCallback(UpdateDialogManager manager, UpdateDialogManager.PromptCallback callback, UpdateProgressDialog.Builder builder) {
    this.manager = manager;
    this.callback = callback;
    this.builder = builder;
  }

  @Override
  public void onConfirm() {
    final UpdateDialogManager updateManager = manager;
    // Declared final so the anonymous dialog callback below can call it later.
    final View.OnClickListener showProgressListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 恢复确认按钮，隐藏进度条
        if (builder.okButton != null) {
          builder.okButton.setVisibility(View.VISIBLE);
        }
        if (builder.progressLayout != null) {
          builder.progressLayout.setVisibility(View.GONE);
        }
      }
    };
    // An invalid top activity aborts silently, so in that case the flow neither continues nor
    // reports completion.
    if(!NetworkUtils.isWifiConnected(AppGlobals.context)) {
      Activity activity = ActivityStack.getTopActivity();
      if (activity instanceof BaseActivity && ((BaseActivity) activity).isActivityInvalid()) {
        return;
      }
      ConfirmDialogBuilder dialogBuilder = DialogHelper.showConfirmDialog(activity, "您当前处于移动网络，确认用流量下载？", null, new DialogHelper.DialogCallback() {
        @Override
        public void onConfirm() {
          if(showProgressListener != null){
            showProgressListener.onClick(null);
          }
        }
        @Override
        public void onCancel() {
          if (updateManager.callback != null) {
            updateManager.callback.onComplete();
          } 
        }
      });
      // The prompt cannot be dismissed by back or outside touch, so it ends only through one of
      // its two buttons.
      dialogBuilder.dialog.setCancelable(false);
      dialogBuilder.dialog.setCanceledOnTouchOutside(false);
      dialogBuilder.setTitle("提示")
          .setCancelText("取消")
          .setConfirmText("立即更新")
          .show();
    } else {
      // On Wi-Fi the manager callback is called without a null check, unlike the cancel path
      // above.
      updateManager.callback.onComplete();
    }
  }
}
