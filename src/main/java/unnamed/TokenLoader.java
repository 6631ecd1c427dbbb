/*
 * Builds a TokenInfo from fixed keys in a private preferences file; an absent string key becomes
 * "" and an absent expiry becomes 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the WeChat tokens that WXEntryActivity stores in com_wx_sdk_android. Never null.
 */
public final class TokenLoader {

    public static TokenInfo load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com_wx_sdk_android", Context.MODE_PRIVATE);
        TokenInfo info = new TokenInfo();
        info.uid = prefs.getString("uid", "");
        info.accessToken = prefs.getString("access_token", "");
        info.refreshToken = prefs.getString("refresh_token", "");
        info.expiresIn = prefs.getLong("expires_in", 0L);
        // Note the key names: scope, openId and unionId are read from the pay_token, key_pay_pf
        // and key_pay_pf_key entries.
        info.scope = prefs.getString("pay_token", "");
        info.openId = prefs.getString("key_pay_pf", "");
        info.unionId = prefs.getString("key_pay_pf_key", "");
        return info;
    }
}
