package unnamed;

import android.app.Activity;

import com.quaritor.business.main.view.dialog.PrivacyPolicyDialog;
import com.quaritor.common.provider.GlobalProvider;

/**
 * Outcome of the privacy dialog. Agreeing stores consent where every reader looks (GlobalProvider
 * for the patch loader and start-up, SpUtils for page statistics), starts the consent-gated SDKs
 * and hands on to the welcome screen; the final refusal closes the app.
 */
public final class PrivacyPolicyHelper$1 implements PrivacyPolicyDialog.OnPolicyListener {
    final PrivacyPolicyDialog dialog;
    final Activity activity;
    final PrivacyPolicyHelper.PrivacyCallback callback;

    public PrivacyPolicyHelper$1(PrivacyPolicyDialog dialog, Activity activity, PrivacyPolicyHelper.PrivacyCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAgree() {
        GlobalProvider.putValue(activity, "key_agree_privacy_policy", "1");
        SpUtils.putBoolean2("key_show_app_privacy_policy", Boolean.FALSE);
        dialog.dismiss();
        AppInitializer.startSdks(activity.getApplication());
        callback.onPrivacyAgreed();
    }

    @Override
    public void onDisagree() {
        // 若选择不同意，将无法进入
        dialog.dismiss();
        activity.finish();
    }
}
