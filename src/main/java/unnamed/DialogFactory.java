/*
 * Builds a LoadingDialog with a fixed dialog style and drawable resource, then sets its message;
 * nothing is shown until the caller calls show.
 */
package unnamed;

import android.content.Context;

import com.quaritor.lscompress.R;

/**
 * Creates the app's standard dialogs.
 */
public final class DialogFactory {

    /** A loading dialog showing msg under the spinner; the caller shows it. */
    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.WeslyDialogNobg);
        dialog.setLoadingDrawable(R.drawable.sharp_toast_day);
        dialog.setMessage(msg);
        return dialog;
    }
}
