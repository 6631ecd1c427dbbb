/*
 * Posts the WeChat profile and token to the server's third-party login endpoint. On a success code
 * it passes the answer to LoginHelper.finishLogin and only then tells the listener. The expected
 * input is the UserProfile that UserInfoCallback built, whose tokenInfo already holds unionId and
 * accessToken.
 */
package unnamed;

import android.content.Context;

import com.quaritor.business.login.bean.LoginResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a WeChat identity to the app server and stores the account it answers with.
 */
public final class WxAuthHandler extends LoginHelper {
    /**
     * usertype of a WeChat account in the server's info list.
     */
    static final int WX_LOGIN_TYPE = 2;

    final Context context;

    public WxAuthHandler(Context context) {
        this.context = context;
    }

    public final void login(final UserProfile profile, final WxLoginListener listener) {
        TokenInfo token = profile.tokenInfo;
        Map<String, String> params = new HashMap<>();
        params.put("openid", profile.userId);
        params.put("unionid", token.unionId);
        params.put("access_token", token.accessToken);
        params.put("nickname", profile.nickname);
        params.put("figureurl", profile.avatarUrl);
        params.put("sex", String.valueOf(profile.profileType));
        // putAll runs after the account fields, so a common parameter with the same key would
        // replace them.
        params.putAll(buildCommonParams());
        ApiRequester.post(ApiUrls.LOGIN_WITH_OTHER_ACCOUNT_URL, params, new HttpCallback() {
            @Override
            public final void onSuccess(String response) {
                LoginResponseInfo login = JsonUtils.fromJson(response, LoginResponseInfo.class);
                // Success needs all three: a parsed body, code "0" and non-null data. Anything
                // else, a non-zero code included, goes to the error branch.
                if (login != null && "0".equals(login.getCode()) && login.getData() != null) {
                    // Only first_login "1" counts as a new registration; "0", null or any other
                    // value is treated as an existing account.
                    boolean registered = "1".equals(login.getData().getFirst_login());
                    // finishLogin runs before the listener is called, so the account is stored by
                    // the time onSuccess(profile) arrives.
                    finishLogin(context, login, WX_LOGIN_TYPE, registered, new LoginOptions.LoginOptionsBuilder().build().options);
                    listener.onSuccess(profile);
                } else {
                    // The codes (2, -2) match UserInfoCallback's errors, so a listener can tell
                    // which step failed only by the message; this path alone can carry the
                    // server's text.
                    listener.onError(2, -2, login == null ? "" : login.getMessage());
                }
            }

            @Override
            public final void onError(String msg) {
                listener.onError(2, -2, "");
            }
        });
    }
}
