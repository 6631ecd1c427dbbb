/*
 * Parses the membership response for VipInfoLoader. On code "0" with data.member_info, it maps
 * member_info to a VipBean, copies its fields into the current AccountData, saves the account and
 * passes the bean to success. Other codes send the server message to fail. Every path clears the
 * loader's loading flag so another load can start.
 */
package unnamed;

import android.text.TextUtils;

import com.quaritor.business.mine.bean.VipBean;

import org.json.JSONException;
import org.json.JSONObject;

final class VipResponseHandler implements HttpCallback {
    final VipInfoLoader outer;

    VipResponseHandler(VipInfoLoader loader) {
        this.outer = loader;
    }

    @Override
    public final void onSuccess(String response) {
        // An empty body or a null callback goes to the else branch; with a null callback, loading
        // is cleared and nothing is reported.
        if (!TextUtils.isEmpty(response) && this.outer.callback != null) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.optString("code");
                String message = json.optString("message");
                if ("0".equals(code)) {
                    JSONObject data = json.optJSONObject("data");
                    // A "0" code without data or member_info reports nothing to the callback,
                    // though loading is still cleared below.
                    if (data != null) {
                        JSONObject memberInfo = data.optJSONObject("member_info");
                        if (memberInfo != null) {
                            // If bean is null, the account fields stay unchanged, the account is
                            // still saved and success receives null.
                            VipBean bean = JsonUtils.fromJson(memberInfo.toString(), VipBean.class);
                            AccountData account = AccountManager.getInstance(AppGlobals.context).account;
                            if (account != null && bean != null) {
                                account.vipStatus = bean.is_vip;
                                account.vipExpireTime = bean.valid;
                                account.loginType = bean.is_trial;
                                account.accountType = bean.vip_type;
                            }
                            // Saves the current account even when nothing was copied into it.
                            AccountManager.getInstance(AppGlobals.context).saveAccount(AccountManager.getInstance(AppGlobals.context).account, null);
                            if (this.outer.callback != null) {
                                this.outer.callback.success(bean);
                            }
                        }
                    }
                } else if (this.outer.callback != null) {
                    this.outer.callback.fail(message);
                }
            } catch (JSONException e) {
                // A body that is not JSON is reported as a failure. loading is still cleared
                // below.
                e.printStackTrace();
                if (this.outer.callback != null) {
                    this.outer.callback.fail(e.getMessage());
                }
            }
            this.outer.loading = false;
        } else {
            this.outer.loading = false;
            if (this.outer.callback != null) {
                this.outer.callback.fail("数据为空");
            }
        }
    }

    @Override
    public final void onError(String str) {
        // Network errors clear loading and report a fixed retry message instead of the error text.
        this.outer.loading = false;
        if (this.outer.callback != null) {
            this.outer.callback.fail("网络异常，请重试");
        }
    }
}
