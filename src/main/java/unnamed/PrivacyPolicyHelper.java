/*
 * Handles the welcome screen's privacy dialog: ConsentListener reacts to the user's choice, and
 * ShowDialogTask shows the dialog later, only while its host is alive. On agreement, consent is
 * stored, the dialog closed, the SDKs started and the callback run, in that order. On refusal, the
 * dialog closes and the activity finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.quaritor.business.main.view.dialog.PrivacyPolicyDialog;
import com.quaritor.common.provider.GlobalProvider;

/**
 * Privacy-consent flow of the welcome screen: the dialog's listener ({@link ConsentListener})
 * and its delayed show ({@link ShowDialogTask}).
 */
public final class PrivacyPolicyHelper {

    public interface PrivacyCallback {
        void onPrivacyAgreed();
    }

    /**
     * Outcome of the privacy dialog. Agreeing stores consent where every reader looks (GlobalProvider
     * for the patch loader and start-up, SpUtils for page statistics), starts the consent-gated SDKs
     * and hands on to the welcome screen; the final refusal closes the app.
     */
    public static final class ConsentListener implements PrivacyPolicyDialog.OnPolicyListener {
        final PrivacyPolicyDialog dialog;
        final Activity activity;
        final PrivacyPolicyHelper.PrivacyCallback callback;

        public ConsentListener(PrivacyPolicyDialog dialog, Activity activity, PrivacyPolicyHelper.PrivacyCallback callback) {
            this.dialog = dialog;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onAgree() {
            // Consent is stored before startSdks and before the callback, so both run after an
            // agreement that is already recorded.
            GlobalProvider.putValue(activity, "key_agree_privacy_policy", "1");
            // Written together with the GlobalProvider value, so both stores reflect the same
            // agreement.
            SpUtils.putBoolean("key_show_app_privacy_policy", Boolean.FALSE);
            dialog.dismiss();
            AppInitializer.startSdks(activity.getApplication());
            callback.onPrivacyAgreed();
        }

        @Override
        public void onDisagree() {
            // 若选择不同意，将无法进入
            dialog.dismiss();
            // Finishing the activity ends the welcome screen without running the callback.
            activity.finish();
        }
    }

    /**
     * Shows the privacy dialog if the welcome screen is still there to host it.
     */
    public static final class ShowDialogTask implements Runnable {
        final PrivacyPolicyDialog dialog;

        public ShowDialogTask(PrivacyPolicyDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // The dialog's context is its theme wrapper around the host activity.
            Context context = dialog.getContext();
            // Unwraps one level: a theme wrapper around the activity gives the activity, and an
            // Activity itself is used as it is.
            if (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // The dialog is skipped whenever ClickGuard.isContextDead reports the unwrapped
            // context as dead.
            if (!ClickGuard.isContextDead(context)) {
                dialog.show();
            }
        }
    }
}
