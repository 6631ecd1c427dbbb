/*
 * Turns clicks on an action sheet's views into calls on an ActionSheetListener, matched by view
 * id: the p0 view closes the dialog, and each of four other ids maps to one listener method,
 * called only when a listener is set. This class never assigns dialog or listener itself, and
 * dismiss does nothing while dialog is null.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaritor.lscompress.R;

public final class ActionSheetDialog {

    /**
     * Unmatched ids are ignored, and the p0 branch closes the dialog without telling the listener.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.p0) {
                ActionSheetDialog.this.dismiss();
            } else if (id == R.id.qk) {
                if (ActionSheetDialog.this.listener != null) {
                    ActionSheetDialog.this.listener.onNegative();
                }
            } else if (id == R.id.p9) {
                if (ActionSheetDialog.this.listener != null) {
                    ActionSheetDialog.this.listener.onNeutral();
                }
            } else if (id == R.id.q2) {
                if (ActionSheetDialog.this.listener != null) {
                    ActionSheetDialog.this.listener.onPositive();
                }
            } else if (id == R.id.qt && ActionSheetDialog.this.listener != null) {
                ActionSheetDialog.this.listener.onExtra();
            }
        }
    };
    public Context context;
    public View firstButton, secondButton, thirdButton, fourthButton;
    public ActionSheetListener listener;
    public Dialog dialog;
    public Display display;
    public TextView titleView;

    public ActionSheetDialog(Context context) {
        this.context = context;
        // The default display is looked up once here and kept in display.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public interface ActionSheetListener {
        void onPositive();

        void onNegative();

        void onNeutral();

        void onExtra();
    }
}
