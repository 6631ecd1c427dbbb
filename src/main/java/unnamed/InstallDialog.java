/*
 * Builds the full-width, centered dialog that offers to install a downloaded update. create
 * inflates the layout, wires both buttons to one click listener and applies status bar styling to
 * the context. setVersion and setContent only take effect after create, since they ignore calls
 * while the views are still null. Both buttons act only when the public listener field is set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.quaritor.lscompress.R;

public final class InstallDialog extends BaseDialog {

    public InstallDialog(Context context, int theme) {
        super(context, theme);
    }

    public final static class Builder {
        private Context context;
        private View rootView;
        InstallDialog dialog;
        private ImageView closeView;
        private TextView contentView;
        private Button okButton;
        private TextView versionView;
        public ConfirmListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public InstallDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the root's layout params, so width and height are
            // set on the window below instead.
            rootView = inflater.inflate(R.layout.dialog_install_update_version, null);
            closeView = rootView.findViewById(R.id.im_close_comment);
            contentView = rootView.findViewById(R.id.tv_update_context);
            okButton = rootView.findViewById(R.id.btn_ok);
            versionView = rootView.findViewById(R.id.tv_version);
            closeView.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            // Lets long release notes scroll inside the text view rather than grow the dialog past
            // the screen.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new InstallDialog(context, R.style.WeslyDialog);
            dialog.setContentView(rootView);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams winLp = win.getAttributes();
            // The status bar calls act on the passed context, not on the dialog window.
            StatusBarUtils.setTranslucentStatusBar(context);
            StatusBarUtils.setLightStatusBar(context);
            winLp.width = WindowManager.LayoutParams.MATCH_PARENT;
            winLp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(winLp);
            // Outside touches cancel by default. UpdateDialogManager turns this off after create().
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public void setVersion(String version) {
            if(versionView != null && !TextUtils.isEmpty(version)){
                // For example "2.1.0" is shown as "v2.1.0"; a null or empty version keeps the
                // layout's text.
                versionView.setText("v" + version);
            }
        }

        public void setContent(String content) {
            if(contentView != null && !TextUtils.isEmpty(content)){
                contentView.setText(content);
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button dismisses only when a listener is set; with no listener neither
                // button does anything.
                if (v.getId() == R.id.im_close_comment) {
                    if (listener != null) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == R.id.btn_ok) {
                    if (listener != null) {
                        // The listener runs before dismiss. Dismiss listeners, such as the one
                        // clearing UpdateDialogManager.silentDialog, fire after the installer has been
                        // started.
                        listener.onConfirm();
                        dialog.dismiss();
                    }
                }
            }
        };
    }
}
