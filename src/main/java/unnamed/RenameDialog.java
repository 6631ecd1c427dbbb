/*
 * Asks for a new file name and passes it to a RenameCallback. One listener handles three controls:
 * gw dismisses, nz confirms and gv clears the input. Confirming with an empty field shows a prompt
 * toast instead of calling back.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.lscompress.R;

public final class RenameDialog {
    public Dialog dialog;
    public RenameCallback callback;
    public Context context;
    public View clearLayout;
    public Display display;
    public EditText nameInput;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.gw) {
                RenameDialog.this.dismiss();
            } else if (id == R.id.nz) {
                String name = RenameDialog.this.nameInput.getText().toString();
                // Only zero-length text is rejected, so a name of one space passes to onConfirm as
                // it is.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入文件名");
                } else if (RenameDialog.this.callback != null) {
                    RenameDialog.this.callback.onConfirm(name);
                }
            } else if (id == R.id.gv) {
                // Clears only the text. The dialog stays open and no callback runs.
                RenameDialog.this.nameInput.setText("");
            }
        }
    };
    public ImageView clearIcon;
    public TextView confirmButton;

    public interface RenameCallback {
        void onConfirm(String name);
    }

    public RenameDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
