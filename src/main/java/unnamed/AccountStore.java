/*
 * Reads the saved account back from the same shared preferences file and key that
 * AccountManager.saveAccount writes, creating the shared handle on first use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 账号持久化存储
 */
public final class AccountStore {

    public static SharedPreferences prefs;

    public static AccountData loadAccount(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lscompress_account", Context.MODE_PRIVATE);
        }
        AccountData account = null;
        String json = prefs.getString("account", "");
        // Returns null when nothing is stored or the JSON fails to parse.
        if (!TextUtils.isEmpty(json)) {
            try {
                account = new Gson().fromJson(json, AccountData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return account;
    }
}
