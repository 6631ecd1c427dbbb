/*
 * Holds a context, a target path and the default display, and turns a tap on one of seven option
 * views into navigation. The shared click listener maps six ids to the indexes 0 through 5 for
 * CompressCategoryActivity. The seventh id opens FileSelectorActivity with the external storage
 * path. Each branch passes path along, and afterwards the dialog is dismissed when one is set.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.quaritor.business.compress.activity.CompressCategoryActivity;
import com.quaritor.business.compress.activity.FileSelectorActivity;
import com.quaritor.lscompress.R;

public final class CategoryPickerDialog {
    public Dialog baseDialog;
    public Context context;
    public Display display;
    public View picView;
    public View videoView;
    public View audioView;
    public View docView;
    public View zipView;
    public View downloadView;
    public View folderView;
    public String path;
    /**
     * The dismiss step runs after the branch chain for every click, including one from a view
     * whose id matches no branch.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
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
                // Unlike the category branches, path goes here as the second location after the
                // storage path, not as the only one.
                FileSelectorActivity.start(CategoryPickerDialog.this.context, FileManager.EXTERNAL_STORAGE_PATH, CategoryPickerDialog.this.path);
            }
            // A null baseDialog is skipped, so a click can still navigate without any dialog to
            // close.
            if (CategoryPickerDialog.this.baseDialog != null) {
                CategoryPickerDialog.this.baseDialog.dismiss();
            }
        }
    };

    public CategoryPickerDialog(Context context) {
        this.context = context;
        // The display is looked up once here, and later changes to it are not picked up.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
