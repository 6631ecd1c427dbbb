/*
 * Bottom action sheet for one path, with share, compress, two callback actions and cancel, plus
 * analytics events for some file types. Calls must come in order. setPath inflates the layout and
 * builds the dialog, and only then can hideCompressButton and setCallback touch the buttons, which
 * are null before. setCallback attaches one shared click listener to all five buttons, and show
 * logs an event and then displays the dialog. Compress, share and cancel are handled here, while
 * the other two buttons are passed to the ActionSheetCallback.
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
import android.widget.TextView;

import com.quaritor.business.compress.activity.CompressActivity;
import com.quaritor.lscompress.R;

import java.io.File;
import java.util.ArrayList;

public final class FileActionSheet {
    /**
     * May be null, and then the two callback buttons only log.
     */
    ActionSheetCallback callback;
    Context context;
    /**
     * Compared as a string. "7" or "8" log under one event id, "11" or "12" under another, and any
     * other value, such as "OTHER", logs nothing anywhere in this class.
     */
    String fileType;
    String path;
    private TextView cancelButton;
    private View dividerView;
    private View shareView;
    private TextView moveButton;
    private TextView openButton;
    private TextView compressButton;
    private Dialog dialog;
    private Display display;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            // Cancel dismisses first. Dismissing also fires the listener set in setPath, which
            // records its own close event besides this click event.
            if (id == R.id.p0) {
                FileActionSheet.this.dismiss();
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "5", "click");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "5", "click");
                }
            } else if (id == R.id.pc) {
                // Neither callback branch dismisses the sheet, so the callback must call dismiss
                // itself when it is done.
                if (FileActionSheet.this.callback != null) {
                    FileActionSheet.this.callback.onSecondAction();
                }
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "4", "click");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "4", "click");
                }
            } else if (id == R.id.p2) {
                // A list with one element: CompressActivity gets exactly the path stored by
                // setPath, together with fileType.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(FileActionSheet.this.path);
                CompressActivity.startWithFiles(FileActionSheet.this.context, arrayList, FileActionSheet.this.fileType);
                FileActionSheet.this.dismiss();
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "2", "click");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "2", "click");
                }
            } else if (id == R.id.qe) {
                if (FileActionSheet.this.callback != null) {
                    FileActionSheet.this.callback.onFirstAction();
                }
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "3", "click");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "3", "click");
                }
            } else if (id == R.id.qj) {
                // Share and compress close the sheet themselves, so their close event is logged as
                // well.
                ShareHelper.shareFile(FileActionSheet.this.path);
                FileActionSheet.this.dismiss();
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "1", "click");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "1", "click");
                }
            }
        }
    };

    /**
     * onSecondAction fires from the pc button and onFirstAction from the qe button. Only the view
     * ids tie each method to a control.
     */
    public interface ActionSheetCallback {
        void onFirstAction();

        void onSecondAction();
    }

    public FileActionSheet(Context context, String fileType) {
        this.context = context;
        this.fileType = fileType;
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Needs setPath first, because compressButton is assigned only there.
     */
    public final FileActionSheet hideCompressButton() {
        this.compressButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * Listeners are attached here and not in setPath, so the buttons do nothing until this is
     * called. Passing null still wires them, and the callback branches then only log.
     */
    public final FileActionSheet setCallback(ActionSheetCallback actionSheetCallback) {
        this.callback = actionSheetCallback;
        this.compressButton.setOnClickListener(this.clickListener);
        this.moveButton.setOnClickListener(this.clickListener);
        this.cancelButton.setOnClickListener(this.clickListener);
        this.openButton.setOnClickListener(this.clickListener);
        this.shareView.setOnClickListener(this.clickListener);
        return this;
    }

    public final FileActionSheet setPath(String path) {
        this.path = path;
        // Each call inflates a new layout and builds a new dialog, so a second call replaces the
        // views and dialog made by the first.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.bh, null);
        this.shareView = inflate.findViewById(R.id.qj);
        this.dividerView = inflate.findViewById(R.id.rg);
        this.compressButton = inflate.findViewById(R.id.p2);
        this.moveButton = inflate.findViewById(R.id.qe);
        this.openButton = inflate.findViewById(R.id.pc);
        this.cancelButton = inflate.findViewById(R.id.p0);
        // Uses the display width read in the constructor, so the sheet spans the screen as
        // measured then.
        inflate.setMinimumWidth(this.display.getWidth());
        // onAppBackground is a BaseDialog hook. Here it only logs a click event for the tracked
        // file types.
        this.dialog = new BaseDialog(this.context, R.style.s7) {
            @Override
            public final void onAppBackground() {
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "6", "click");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "6", "click");
                }
            }
        };
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT: the width is the full display width and the
        // height fits the content.
        this.dialog.setContentView(inflate, new ViewGroup.LayoutParams(this.display.getWidth(), -2));
        // Gravity.BOTTOM anchors the sheet to the bottom edge.
        this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Runs however the dialog is dismissed, including the cancel, share and compress buttons,
        // so each of those leaves both a click event and a close event.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                if ("7".equals(FileActionSheet.this.fileType) || "8".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000004", "entry", "lscompress", "", "", "close");
                } else if ("11".equals(FileActionSheet.this.fileType) || "12".equals(FileActionSheet.this.fileType)) {
                    EventTracker.logActivity("1000021", "entry", "lscompress", "", "", "close");
                }
            }
        });
        // Folders cannot be shared
        if (new File(path).isDirectory()) {
            this.shareView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
        }
        return this;
    }

    public final void show() {
        // The show event is logged before the null check, so it is recorded even when setPath was
        // never called and nothing is shown.
        if ("7".equals(this.fileType) || "8".equals(this.fileType)) {
            EventTracker.logActivity("1000004", "entry", "lscompress", "", "", "show");
        } else if ("11".equals(this.fileType) || "12".equals(this.fileType)) {
            EventTracker.logActivity("1000021", "entry", "lscompress", "", "", "show");
        }
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
