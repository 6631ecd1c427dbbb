package unnamed;

/**
 * Login and consent state as the page bridge and start-up read it.
 */
public final class AppFlags {

    public static boolean isLoggedIn() {
        return AppParamHelper.isLoggedIn();
    }

    public static String getAccountId() {
        return AccountManager.getInstance(AppGlobals.context).getUid();
    }

    public static boolean isPrivacyPolicyAgreed() {
        return AppParamHelper.isPrivacyPolicyAgreed();
    }
}
