/*
 * Builds, in code, a dialog with no title that cannot be cancelled, holding a message, a
 * horizontal bar from 0 to 100, a percent label and a cancel text. build must run first, since it
 * creates every view the setters touch. Cancel, by tap or by the back key after setCancelable,
 * only calls the callback; closing the dialog is left to dismiss.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of a long task: a message, a percent bar and a cancel button that reports to
 * the callback.
 */
public final class ProgressDialog {
    private final Activity activity;
    private Dialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;
    private TextView percentView;
    private ProgressCallback callback;

    public interface ProgressCallback {
        void onCancel();
    }

    public ProgressDialog(Activity activity) {
        this.activity = activity;
    }

    public ProgressDialog build() {
        int padding = DensityUtil.dpToPx(20);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Less bottom padding, since the cancel text adds its own top padding.
        content.setPadding(padding, padding, padding, padding / 2);
        content.setBackgroundColor(Color.WHITE);
        messageView = new TextView(activity);
        messageView.setTextColor(0xff333333);
        content.addView(messageView);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        content.addView(progressBar);
        percentView = new TextView(activity);
        content.addView(percentView);
        TextView cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setTextColor(0xff687cf7);
        cancelView.setGravity(Gravity.END);
        cancelView.setPadding(0, padding / 2, 0, 0);
        // A tap goes to cancel, which does not dismiss the dialog.
        cancelView.setOnClickListener(v -> cancel());
        content.addView(cancelView);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        // The back key and outside taps are off until setCancelable turns the back key on.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void setIndeterminate() {
        progressBar.setIndeterminate(true);
    }

    /** The back key then cancels too. */
    public void setCancelable() {
        dialog.setCancelable(true);
        // On back, the system closes the dialog, then cancel notifies the callback.
        dialog.setOnCancelListener(d -> cancel());
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setProgress(int percent) {
        // Leaves indeterminate mode so the value shows. setProgress(45) fills 45 of 100 and shows
        // 45%; 120 fills the bar but shows 120%.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(percent);
        percentView.setText(percent + "%");
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void show() {
        // Showing over a finishing activity is skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void cancel() {
        // With no callback set, cancel does nothing.
        if (callback != null) {
            callback.onCancel();
        }
    }
}
