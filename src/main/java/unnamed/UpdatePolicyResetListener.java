/*
 * Clears UpdatePolicy.dialogShowing on dismiss so another update dialog may be shown later.
 */
package unnamed;

import android.content.DialogInterface;

final class UpdatePolicyResetListener implements DialogInterface.OnDismissListener {
  final UpdateDialogManager manager;
  
  UpdatePolicyResetListener(UpdateDialogManager manager) {
    this.manager = manager;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    UpdatePolicy.dialogShowing = false;
  }
}
