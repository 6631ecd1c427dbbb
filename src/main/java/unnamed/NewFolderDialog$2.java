package unnamed;

import android.content.DialogInterface;

public final class NewFolderDialog$2 implements DialogInterface.OnDismissListener {
    final NewFolderDialog owner;

    public NewFolderDialog$2(NewFolderDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Logs a close event with an empty action code on every dismissal, whatever closed the
        // dialog.
        EventLogger.logActivity("1000003", "page", "lscompress", "", "", "close");
    }
}
