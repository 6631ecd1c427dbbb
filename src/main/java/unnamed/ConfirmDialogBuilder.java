/*
 * Wraps one AlertDialog, created in the constructor with default "确定" and "取消" buttons. The
 * setters change that dialog in place and return this for chaining. The constructor is
 * package-private, so the builder is made through DialogHelper.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builder of a confirm dialog: the confirm button calls onConfirm, the cancel button onCancel; both
 * close the dialog. dialog exists from the start, so callers may configure it before show().
 */
public class ConfirmDialogBuilder {
    public final AlertDialog dialog;
    private final DialogHelper.Callback callback;

    ConfirmDialogBuilder(Context context, String msg, DialogHelper.Callback callback) {
        this.callback = callback;
        dialog = new AlertDialog.Builder(context).setMessage(msg).create();
        setConfirmText("确定");
        setCancelText("取消");
    }

    public ConfirmDialogBuilder setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String text) {
        // setButton replaces the earlier button of the same kind, so a new text still leaves one
        // button wired to the same callback. With a null callback the buttons only close the
        // dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (d, which) -> {
            if (callback != null) callback.onConfirm();
        });
        return this;
    }

    public ConfirmDialogBuilder setCancelText(String text) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (d, which) -> {
            if (callback != null) callback.onCancel();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
