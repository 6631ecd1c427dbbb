/*
 * Collects a folder name and hands the result to a NewFolderCallback. The shared click listener
 * maps the nx id to onCancel and ny to onConfirm. An empty input falls back to a fixed default
 * name, so onConfirm never gets an empty string. InputDialog and DismissHandler log background and
 * close events, and dismiss closes the dialog when one is set.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.lscompress.R;

public final class NewFolderDialog {
    public Dialog dialog;
    public NewFolderCallback callback;
    public Context context;
    public Display display;
    public EditText nameInput;
    /**
     * Neither branch dismisses the dialog, so the callback has to call dismiss after cancel or
     * confirm.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.nx) {
                if (NewFolderDialog.this.callback != null) {
                    NewFolderDialog.this.callback.onCancel();
                }
            } else if (id == R.id.ny) {
                String name = NewFolderDialog.this.nameInput.getText().toString();
                // Only zero-length input is replaced. A name of only spaces is not empty and
                // reaches onConfirm unchanged.
                if (TextUtils.isEmpty(name)) {
                    name = "新建文件夹";
                }
                // With no callback set, a confirm click reads the name and then does nothing.
                if (NewFolderDialog.this.callback != null) {
                    NewFolderDialog.this.callback.onConfirm(name);
                }
            }
        }
    };
    public TextView confirmButton;
    public TextView cancelButton;

    public interface NewFolderCallback {
        void onCancel();

        void onConfirm(String name);
    }

    public NewFolderDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public final class InputDialog extends BaseDialog {
        public InputDialog(Context context) {
            super(context, R.style.fb);
        }

        @Override
        public final void onAppBackground() {
            // A BaseDialog hook, used here only to record a click event for this page.
            EventTracker.logActivity("1000003", "page", "lscompress", "", "3", "click");
        }
    }

    public final class DismissHandler implements DialogInterface.OnDismissListener {
        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            // Logs a close event for every dismissal of a dialog that has this listener.
            EventTracker.logActivity("1000003", "page", "lscompress", "", "", "close");
        }
    }
}
