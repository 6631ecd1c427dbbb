/*
 * Clears UpdatePolicy.dialogShowing when the attached dialog is dismissed, so later update checks
 * may show a dialog again.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdatePolicyResetDialogListener implements DialogInterface.OnDismissListener {
  final UpdateDialogManager manager;
  final UpdateManager.UpdateListener listener;
  final boolean[] flags;
  
  UpdatePolicyResetDialogListener(UpdateDialogManager manager, UpdateManager.UpdateListener listener, boolean[] flags) {
    this.manager = manager;
    this.listener = listener;
    this.flags = flags;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    UpdatePolicy.dialogShowing = false;
  }
}
