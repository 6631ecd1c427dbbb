/*
 * Builds and drives a centered dialog with agree, disagree and close controls, reporting the
 * user's choice to an ActionListener. A caller creates a Builder and must call build() before
 * hideCloseButton() or show(), because build() creates the dialog and looks up its views. The
 * caller then assigns the package-private listener field and calls show(). The Builder is the
 * single click listener for every view. When any button dismisses the dialog its reference is
 * cleared, so a later show() does nothing until build() runs again.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.quaritor.lscompress.R;

/**
 * Instances come only from Builder, since the constructor is private.
 */
public final class IconDialog extends BaseDialog {

    private IconDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    /**
     * onConfirm is called for the agree button; onCancel is called for both the close and the
     * disagree buttons.
     */
    public interface ActionListener {
        void onConfirm();
        void onCancel();
    }

    public static final class Builder implements View.OnClickListener {

        /**
         * Null until build() runs and again after dismissDialog(); show() and dismissDialog()
         * check it and do nothing while it is null.
         */
        private IconDialog dialog;
        private Context context;
        /**
         * Assigned directly by callers and may stay null, in which case the buttons only dismiss.
         */
        ActionListener listener;
        private Button agreeButton;
        private Button disagreeButton;
        private ImageView iconView;
        private ImageView closeButton;
        private TextView textView;
        private TextView titleView;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Clearing the field after dismissing makes repeated clicks harmless, because a second
         * call finds null and returns. Exceptions from dismiss are printed, not thrown, so a click
         * handler never crashes.
         */
        private void dismissDialog() {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final Builder build() {
            // Each build() call replaces the stored dialog without dismissing one built earlier.
            dialog = new IconDialog(context, R.style.WeslyDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_icon_common_layout, null);
            android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(layout, layoutParams);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            // The window is sized again after setContentView so the dialog spans the full width
            // while its height follows the content.
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // The back key and touches outside cannot close it; only the buttons can.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialog) {

                }
            });

            // These lookups need the content view set above. Without it they return null and the
            // listener setup below throws.
            agreeButton = dialog.findViewById(R.id.dialog_icon_common_agree);
            disagreeButton = dialog.findViewById(R.id.dialog_icon_common_disagree);
            iconView = dialog.findViewById(R.id.dialog_icon_common_icon);
            closeButton = dialog.findViewById(R.id.dialog_icon_common_close);
            textView = dialog.findViewById(R.id.dialog_icon_common_text);
            titleView = dialog.findViewById(R.id.dialog_icon_common_title);
            agreeButton.setOnClickListener(this);
            disagreeButton.setOnClickListener(this);
            // Icon, text and title also get the listener, but onClick matches none of their ids,
            // so tapping them does nothing.
            iconView.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            textView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            return this;
        }

        /**
         * Must follow build(); before that closeButton is null and this call throws.
         */
        public final Builder hideCloseButton() {
            closeButton.setVisibility(View.GONE);
            return this;
        }

        public final void show() {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onClick(View view) {
            // Close notifies onCancel while the dialog is still showing, whereas disagree
            // dismisses it first.
            if (view.getId() == R.id.dialog_icon_common_close) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismissDialog();
            } else if (view.getId() == R.id.dialog_icon_common_disagree) {
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (view.getId() == R.id.dialog_icon_common_agree) {
                // A tap for which isFastClick returns true is dropped before the listener is told.
                if (ClickGuard.isFastClick()) return;
                if (listener != null) {
                    listener.onConfirm();
                }
                // Dismissal comes after onConfirm, so a listener that shows a new dialog does so
                // before this one closes.
                dismissDialog();
            }
        }
    }
}
