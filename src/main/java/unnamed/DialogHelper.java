/*
 * All three entry points return the same kind of unshown ConfirmDialogBuilder; showDialog and
 * newDialog just forward to showConfirmDialog.
 */
package unnamed;

import android.content.Context;

/**
 * Confirm dialogs with a message and two buttons. The callers set title and button texts on the
 * returned builder and then show it. The tag argument is not used.
 */
public final class DialogHelper {

    /**
     * Each method runs when its button is pressed and the dialog closes. ConfirmDialogBuilder also
     * accepts a null callback.
     */
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Adds nothing, so any DialogCallback can be passed where a Callback is expected.
     */
    public interface DialogCallback extends Callback {
    }

    public static ConfirmDialogBuilder showConfirmDialog(Context context, String msg, String tag, Callback callback) {
        return new ConfirmDialogBuilder(context, msg, callback);
    }

    public static ConfirmDialogBuilder showDialog(Context context, String msg, String tag, Callback callback) {
        return showConfirmDialog(context, msg, tag, callback);
    }

    public static ConfirmDialogBuilder newDialog(Context context, String msg, String tag, Callback callback) {
        return showConfirmDialog(context, msg, tag, callback);
    }
}
