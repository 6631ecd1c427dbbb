/*
 * Posts a phone number and an SMS code, plus the parameters from buildCommonParams, to the
 * message-login URL and turns the reply into a listener call. LoginCallback parses the JSON reply.
 * A reply with code "0" and data is finished through finishLogin with the phone account type and
 * default options, then reported as success; anything else reports failure. SmsCodeCallback
 * handles the separate code request the same way, but starts the listener's countdown on success.
 */
package unnamed;

import android.content.Context;

import com.quaritor.business.login.bean.LoginResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone-number login with an SMS code. The SMS request itself is answered by SmsCodeCallback.
 */
public final class LoginPresenter extends LoginHelper {
    /**
     * usertype of a phone-number account in the server's info list (0 guest, 2 WeChat).
     */
    static final int PHONE_LOGIN_TYPE = 1;

    final Context context;
    final LoginListener listener;

    public LoginPresenter(Context context, LoginListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void loginWithCode(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile_num", phone);
        params.put("code", code);
        // The common parameters are added last, so a common key named mobile_num or code would
        // replace the value put above.
        params.putAll(buildCommonParams());
        ApiRequester.post(ApiUrls.LOGIN_WITH_MESSAGE_URL, params, new LoginCallback());
    }

    final class LoginCallback implements HttpCallback {
        @Override
        public final void onSuccess(String response) {
            LoginResponseInfo login = JsonUtils.fromJson(response, LoginResponseInfo.class);
            // An unparsable reply fails with an empty message, as a transport error does.
            if (login == null) {
                listener.onLoginFailed("");
            } else if ("0".equals(login.getCode()) && login.getData() != null) {
                // A first_login of "1" is passed on as the registered flag; any other value, or
                // null, gives false.
                boolean registered = "1".equals(login.getData().getFirst_login());
                // finishLogin runs before onLoginSuccess, so the listener hears of success only
                // once the login has been finished.
                finishLogin(context, login, PHONE_LOGIN_TYPE, registered, new LoginOptions.LoginOptionsBuilder().build().options);
                listener.onLoginSuccess();
            } else {
                // A well-formed reply with another code, or with code "0" but no data, passes the
                // server's message on.
                listener.onLoginFailed(login.getMessage());
            }
        }

        @Override
        public final void onError(String msg) {
            listener.onLoginFailed("");
        }
    }

    /**
     * Answer to the SMS-code request: code "0" starts the countdown, anything else reports the
     * server's message.
     */
    public static final class SmsCodeCallback implements HttpCallback {
        final LoginPresenter presenter;

        public SmsCodeCallback(LoginPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public final void onSuccess(String response) {
            LoginResponseInfo reply = JsonUtils.fromJson(response, LoginResponseInfo.class);
            // The countdown starts only on code "0"; unlike the login reply, data is not needed
            // here.
            if (reply != null && "0".equals(reply.getCode())) {
                presenter.listener.startCountdown();
            } else {
                presenter.listener.onLoginFailed(reply == null ? "" : reply.getMessage());
            }
        }

        @Override
        public final void onError(String msg) {
            presenter.listener.onLoginFailed("");
        }
    }
}
