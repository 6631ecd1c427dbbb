/*
 * Builds full page and endpoint URLs by appending fixed paths to the base URLs in ServerUrls, so
 * changing a base moves every URL built on it.
 */
package unnamed;

/** URL constants for webviews and checks. API base URLs live in {@link ServerUrls}. */
public final class ApiUrls {

    /**
     * Pages shown in webviews share the main H5 base, as do VIP_URL and CONTACT_URL below.
     */
    public static final String TERMS_URL = ServerUrls.MAIN_H5_URL + "/terms.html";
    public static final String PRIVACY_URL = ServerUrls.MAIN_H5_URL + "/privacy.html";
    public static final String CHILD_PRIVACY_URL = ServerUrls.MAIN_H5_URL + "/child-privacy.html";
    public static final String CANCELLATION_URL = ServerUrls.MAIN_H5_URL + "/cancellation.html";
    /**
     * Log, update, polling and statistics endpoints each use their own base from ServerUrls.
     */
    public static final String APP_LIST_URL = ServerUrls.APPLIST_LOG_URL + "/apppubliclogs/applist";
    public static final String ANDROID_UPDATE_URL = ServerUrls.TYPE_UP_VERSION_URL + "/androidupdate/android";
    public static final String APP_CONTROL_POLLING_URL = ServerUrls.POLLING_URL + "/app-control/polling.config";
    public static final String SOCKET_STATE_URL = ServerUrls.ERROR_LOG_URL + "/appstatistics/socketstate";
    public static final String VIP_URL = ServerUrls.MAIN_H5_URL + "/vip.html";
    public static final String CONTACT_URL = ServerUrls.MAIN_H5_URL + "/contact.html";
    /**
     * Login endpoints share LOGIN_URL; the free-times and user-info endpoints that follow use
     * MAIN_APP_URL instead.
     */
    public static final String SEND_SMS_URL = ServerUrls.LOGIN_URL + "/login/send_sms/sendmessage";
    public static final String LOGIN_WITH_MESSAGE_URL = ServerUrls.LOGIN_URL + "/login/main_login/loginwithmessage";
    public static final String LOGIN_WITH_OTHER_ACCOUNT_URL = ServerUrls.LOGIN_URL + "/login/main_login/loginwithotheraccount";
    public static final String LOGIN_WITH_TOKEN_URL = ServerUrls.LOGIN_URL + "/login/main_login/loginwithtoken";
    public static final String DESTROY_ACCOUNT_URL = ServerUrls.LOGIN_URL + "/login/main_login/destroy_account";
    public static final String GET_FREE_TIMES_URL = ServerUrls.MAIN_APP_URL + "/member/free_times/get_free_times";
    public static final String USE_FREE_TIMES_URL = ServerUrls.MAIN_APP_URL + "/member/free_times/use_free_times";
    public static final String USER_INFO_URL = ServerUrls.MAIN_APP_URL + "/member/member/user_info";
}
