/*
 * Builds and shows a password prompt: create inflates the layout, finds its views and sizes the
 * dialog, setListener attaches callbacks and wires the three buttons, and show displays it, so
 * create must come before setListener and show. The close button dismisses and reports onCancel,
 * confirm only passes the typed text to onConfirm and leaves closing to the listener, and the
 * clear button just empties the input. Every way of closing reaches the listener's onDismiss.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.lscompress.R;

// 密码输入弹窗
public final class PasswordDialog {
    private TextView confirmButton;
    private ImageView closeButton;
    public EditText passwordInput;

    /**
     * Needs create to have run, since it uses the dialog and the buttons create assigns; calling
     * it again swaps the listener.
     */
    public final PasswordDialog setListener(PasswordDialogListener passwordDialogListener) {
        this.listener = passwordDialogListener;
        // A PasswordListener has no dismiss hook, so Back or an outside touch must not close its
        // dialog: its waiting worker would never be woken.
        this.dialog.setCancelable(!(passwordDialogListener instanceof PasswordListener));
        this.closeButton.setOnClickListener(this.clickListener);
        this.confirmButton.setOnClickListener(this.clickListener);
        this.clearButton.setOnClickListener(this.clickListener);
        return this;
    }

    public final void show() {
        // Does nothing before create.
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    private Context context;
    private View clearButton;
    private TextView titleView;
    PasswordDialogListener listener;

    public PasswordDialog(Context context) {
        this.context = context;
        // The display is read once here; create later uses its width.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Sizes the dialog to the display width minus 74 dp, with wrap-content height, centred.
     * If dpToPx(74) is 222 px, a 1080 px display gives an 858 px wide dialog.
     */
    public final PasswordDialog create(String title) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.dk, null);
        this.passwordInput = inflate.findViewById(R.id.ez);
        this.titleView = inflate.findViewById(R.id.o0);
        this.confirmButton = inflate.findViewById(R.id.nz);
        this.closeButton = inflate.findViewById(R.id.gw);
        this.clearButton = inflate.findViewById(R.id.gv);
        // Minimum width is the full display width, while the layout params below set the narrower
        // dialog width.
        inflate.setMinimumWidth(this.display.getWidth());
        this.dialog = new BaseDialog(this.context, R.style.fb);
        this.dialog.setContentView(inflate, new ViewGroup.LayoutParams(this.display.getWidth() - DensityUtil.dpToPx(74), -2));
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.titleView.setText(title);
        this.passwordInput.setHint("请输入密码");
        // Fires whichever way the dialog closes, so the listener sees onDismiss after cancel,
        // confirm or any other dismissal.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if (PasswordDialog.this.listener != null) {
                    PasswordDialog.this.listener.onDismiss();
                }
            }
        });
        return this;
    }

    private Display display;
    private Dialog dialog;

    public final void dismiss() {
        // Does nothing before create.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    // 关闭/确定/清空按钮的点击分发
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.gw) {
                // Dismissing first means onDismiss also reaches the listener, besides onCancel.
                PasswordDialog.this.dismiss();
                if (PasswordDialog.this.listener != null) {
                    PasswordDialog.this.listener.onCancel();
                }
            } else if (id == R.id.nz) {
                if (PasswordDialog.this.listener != null) {
                    PasswordDialog.this.listener.onConfirm(PasswordDialog.this.passwordInput.getText().toString());
                }
            } else if (id == R.id.gv) {
                // Clearing sends no callback.
                PasswordDialog.this.passwordInput.setText("");
            }
        }
    };

    public interface PasswordDialogListener {
        void onCancel();

        void onConfirm(String password);

        void onDismiss();
    }

    // 重试密码框的监听：只由关闭/确定按钮结束
    public interface PasswordListener extends PasswordDialogListener {
        @Override
        default void onDismiss() {
        }
    }
}
