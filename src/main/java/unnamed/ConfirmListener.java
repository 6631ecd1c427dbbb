/*
 * One callback, run when the user confirms the dialog.
 */
package unnamed;

/**
 * Confirm button of the update and install dialogs.
 */
public interface ConfirmListener {
    void onConfirm();
}
