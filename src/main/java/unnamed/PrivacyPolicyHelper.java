package unnamed;

/**
 * Privacy-consent flow of the welcome screen: the dialog's listener ({@link PrivacyPolicyHelper$1})
 * and its delayed show ({@link PrivacyPolicyHelper$2}).
 */
public final class PrivacyPolicyHelper {

    public interface PrivacyCallback {
        void onPrivacyAgreed();
    }
}
