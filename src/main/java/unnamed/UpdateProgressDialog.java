/*
 * Prompt dialog whose layout is inflated from dialog_not_enforcement_update_version and assembled
 * by its Builder. create() must come first: it resets dialogType, finds the views and installs the
 * listeners, and setVersion, setContent, listener and dialogType are set afterwards. On confirm it
 * either dismisses and calls the listener or, with dialogType 4, swaps the button for a progress
 * bar. In that case it subscribes the builder to EventNotifier and follows progress events until a
 * close event or dismissal.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Observable;
import java.util.Observer;
import com.quaritor.lscompress.R;

/**
 * Update prompt that can switch from its confirm button to an in-dialog progress bar.
 */
public final class UpdateProgressDialog extends BaseDialog {

    /**
     * theme is a style resource; the builder passes ActionSheetDialogStyle.
     */
    public UpdateProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Adds a cancel hook to ConfirmListener; the builder only ever calls onConfirm.
     */
    public interface ActionListener extends ConfirmListener {
        void onCancel();
    }


    /**
     * While a download runs, the builder observes EventNotifier and drives the progress views from
     * its events.
     */
    public final static class Builder implements Observer {
        private Context context;
        private View rootView;
        /**
         * Package-private; the builder and both of its listeners act on this one dialog.
         */
        UpdateProgressDialog dialog;
        public ImageView closeButton;
        private TextView contentView;
        public Button okButton;
        public ConstraintLayout progressLayout;
        private ProgressBar progressBar;
        private TextView progressText;
        /**
         * Read at click time, so it may be assigned after create(); while it is null, both buttons
         * do nothing.
         */
        public ConfirmListener listener;
        /**
         * When non-null, it receives the dismiss event before the builder unregisters.
         */
        private DialogInterface.OnDismissListener dismissListener;
        private TextView versionView;
        /**
         * Only 4 keeps the dialog open and shows progress on confirm. create() resets it to -1, so
         * it must be set after create().
         */
        public int dialogType = -1;

        /**
         * Holds only the context; nothing is built until create().
         */
        public Builder(Context context) {
            this.context = context;
        }

        public UpdateProgressDialog create() {
            // Reset first so a builder reused for a second dialog starts in button mode.
            dialogType = -1;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's own layout size attributes are dropped and the window
            // size set below applies instead.
            rootView = inflater.inflate(R.layout.dialog_not_enforcement_update_version, null);
            contentView = rootView.findViewById(R.id.tv_update_dsc);
            closeButton = rootView.findViewById(R.id.iv_close);
            okButton = rootView.findViewById(R.id.btn_ok);
            progressBar = rootView.findViewById(R.id.progressBar);
            versionView = rootView.findViewById(R.id.tv_version);
            progressText = rootView.findViewById(R.id.tv_progress);
            progressLayout = rootView.findViewById(R.id.ll_progress_layout);
            // One shared listener serves both buttons and dispatches on the view id.
            closeButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            // A long description scrolls inside its view instead of growing the dialog.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new UpdateProgressDialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(rootView);
            Window win = dialog.getWindow();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams winLp = win.getAttributes();
            // These act on the builder's context and do something only if it is an Activity; they
            // change that activity's status bar, not the dialog window.
            StatusBarUtils.setTranslucentStatusBar(context);
            StatusBarUtils.setLightStatusBar(context);
            // Full width, with the height taken from the content, centred by the gravity set
            // above.
            winLp.width = WindowManager.LayoutParams.MATCH_PARENT;
            winLp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(winLp);
            // Outside touches close it by default; callers can override this after create().
            dialog.setCanceledOnTouchOutside(true);
            // Removes the builder from EventNotifier on dismiss so a closed dialog gets no more
            // events. Errors are printed, not thrown.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try{
                        if(dismissListener != null){
                            dismissListener.onDismiss(dialog);
                        }
                        EventNotifier.getInstance().deleteObserver(Builder.this);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // Every newly created dialog starts in button mode.
            okButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            return dialog;
        }

        public void setVersion(String version) {
            if(versionView != null && !TextUtils.isEmpty(version)){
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
                // As in InstallDialog, close dismisses only when a listener is set.
                if (v.getId() == R.id.iv_close) {
                    if (listener != null) {
                        dialog.dismiss();
                    }
                } else if (v.getId() == R.id.btn_ok) {
                    try{
                        if (listener != null) {
                            // The observer is added before listener.onConfirm(), so events sent as
                            // soon as the download starts are not missed.
                            if(dialogType == 4){
                                //强制更新点击确定按钮后，界面不关闭，显示进度条
                                EventNotifier.getInstance().addObserver(Builder.this);
                                progressText.setText("0%");
                                // The bar never drops below 5, so a sliver shows even at 0%.
                                progressBar.setProgress(5);
                                okButton.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                            }else{
                                // In this branch the dialog is dismissed before the listener runs.
                                dialog.dismiss();
                            }
                            // This runs in both branches, after the views are switched or the
                            // dialog is dismissed.
                            listener.onConfirm();
                        }
                    }catch (Exception e){
                        // An exception from the listener is printed rather than thrown, and any
                        // view changes already made stay in place.
                        e.printStackTrace();
                    }
                }
            }
        };

        @Override
        public void update(Observable o, Object arg) {
            // Only EventMessage arguments count; null and other notifications are ignored.
            if(arg != null && arg instanceof EventMessage){
                EventMessage msg = (EventMessage)arg;
                // Type 12 carries an Integer percent in payload and type 13 closes the dialog.
                // Other types are ignored.
                if(msg.type == 12){
                    //更新进度条
                    try {
                        Object data = msg.payload;
                        // A payload that is not an Integer is skipped and the views stay
                        // unchanged.
                        if(data instanceof Integer){
                            int value = (Integer)data;
                            if(progressText != null){
                                progressText.setText("" + value + "%");
                            }
                            if(progressBar != null){
                                // For 3 the text shows "3%" and the bar 5. For 40 both show 40.
                                progressBar.setProgress(value < 5 ? 5 : value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(msg.type == 13){
                    //关闭弹窗
                    if(dialog != null)dialog.dismiss();
                }
            }
        }
    }
}
