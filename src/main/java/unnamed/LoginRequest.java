/*
 * Exchanges a login token for account data. It posts the token, the stored uid and the common
 * parameters with e_p encoding, then either finishes login as a registration or logs the account
 * out.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.quaritor.business.login.bean.LoginResponseInfo;

import java.util.HashMap;
import java.util.Map;

public final class LoginRequest extends LoginHelper {
   /**
    * Read once when the object is created, so AppGlobals.context must already be set by then.
    */
   Context context = AppGlobals.context;

   public final void requestLogin(String loginToken, int loginType) {
      Map<String, String> params = new HashMap<>();
      TokenInfo accountInfo = TokenLoader.load(context);
      params.put("lt", loginToken);
      params.put("openid", accountInfo.uid);
      // Added after lt and openid, so a common key with either name would replace them.
      params.putAll(buildCommonParams());
      ApiRequester.post(ApiUrls.LOGIN_WITH_TOKEN_URL, params, new HttpCallback() {

         @Override
         public final void onError(String error) {
            ToastUtil.show("网络异常，请重新登录");
            AccountManager.getInstance(context).logout();
         }

         @Override
         public final void onSuccess(String response) {
            if (TextUtils.isEmpty(response)) {
               AccountManager.getInstance(context).logout();
            } else {
               LoginResponseInfo login = JsonUtils.fromJson(response, LoginResponseInfo.class);
               if (login != null) {
                  // Code 0 with data finishes login, while code 0 without data and code 100 do
                  // nothing. Any other code logs the account out, as an empty or unparsable
                  // response or a network error does.
                  if ("0".equals(login.getCode())) {
                     if (login.getData() != null) {
                        LoginOptions loginOptions = new LoginOptions.LoginOptionsBuilder().build().options;
                        finishLogin(context, login, loginType, true, loginOptions);
                     }
                  } else if (!"100".equals(login.getCode())) {
                     AccountManager.getInstance(context).logout();
                  }
               } else {
                  AccountManager.getInstance(context).logout();
               }

            }
         }
      });
   }


}
