package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.quaritor.business.main.view.dialog.PrivacyPolicyDialog;

/**
 * Shows the privacy dialog if the welcome screen is still there to host it.
 */
public final class PrivacyPolicyHelper$2 implements Runnable {
    final PrivacyPolicyDialog dialog;

    public PrivacyPolicyHelper$2(PrivacyPolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The dialog's context is its theme wrapper around the host activity.
        Context context = dialog.getContext();
        if (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!ClickGuard.isContextDead(context)) {
            dialog.show();
        }
    }
}
