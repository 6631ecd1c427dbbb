package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.quaritor.business.compress.activity.CompressCategoryActivity;
import com.quaritor.business.compress.activity.FileSelectorActivity;
import com.quaritor.lscompress.R;

/**
 * Category menu for a path. Each of six ids opens CompressCategoryActivity with index 0 to 5 in
 * the order tested below. pm opens the file selector rooted at external storage instead.
 */
public final class CategoryPickerDialog {
    public Dialog dialog;
    public Context context;
    public Display display;
    public View photoItem;
    public View videoItem;
    public View musicItem;
    public View documentItem;
    public View archiveItem;
    public View apkItem;
    public View folderItem;
    public String path;
    public final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pq) {
                CompressCategoryActivity.start(CategoryPickerDialog.this.context, CategoryPickerDialog.this.path, 0);
            } else if (id == R.id.pn) {
                CompressCategoryActivity.start(CategoryPickerDialog.this.context, CategoryPickerDialog.this.path, 1);
            } else if (id == R.id.pp) {
                CompressCategoryActivity.start(CategoryPickerDialog.this.context, CategoryPickerDialog.this.path, 2);
            } else if (id == R.id.pj) {
                CompressCategoryActivity.start(CategoryPickerDialog.this.context, CategoryPickerDialog.this.path, 3);
            } else if (id == R.id.pk) {
                CompressCategoryActivity.start(CategoryPickerDialog.this.context, CategoryPickerDialog.this.path, 4);
            } else if (id == R.id.pl) {
                CompressCategoryActivity.start(CategoryPickerDialog.this.context, CategoryPickerDialog.this.path, 5);
            } else if (id == R.id.pm) {
                FileSelectorActivity.start(CategoryPickerDialog.this.context, FileManager.EXTERNAL_STORAGE_PATH, CategoryPickerDialog.this.path);
            }
            // The dialog closes after any click, including ids that match no branch.
            if (CategoryPickerDialog.this.dialog != null) {
                CategoryPickerDialog.this.dialog.dismiss();
            }
        }
    };

    public CategoryPickerDialog(Context context) {
        this.context = context;
        // "window" is Context.WINDOW_SERVICE.
        this.display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
    }
}
