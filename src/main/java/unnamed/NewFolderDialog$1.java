package unnamed;

import android.content.Context;

import com.quaritor.lscompress.R;

public final class NewFolderDialog$1 extends BaseDialog {
    final NewFolderDialog owner;

    public NewFolderDialog$1(NewFolderDialog owner, Context context) {
        super(context, R.style.fb);
        this.owner = owner;
    }

    /**
     * Logs the click event with action code "3" whenever BaseDialog calls this hook.
     */
    @Override
    public final void onAppBackground() {
        EventLogger.logActivity("1000003", "page", "lscompress", "", "3", "click");
    }
}
