package unnamed;

import com.quaritor.business.login.bean.LoginResponseInfo;

/**
 * Answer to the SMS-code request: code "0" starts the countdown, anything else reports the
 * server's message.
 */
public final class LoginPresenter$1 implements HttpCallback {
    final LoginPresenter presenter;

    public LoginPresenter$1(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(String response) {
        LoginResponseInfo reply = JsonUtils.fromJson(response, LoginResponseInfo.class);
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
