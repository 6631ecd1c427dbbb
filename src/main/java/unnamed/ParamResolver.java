/*
 * Turns a JSON object of parameters into a string map. Values wrapped in "__" are placeholders and
 * are replaced with local data such as the access token, account ids, profile fields, and app or
 * device info. Plain values and unknown placeholders pass through as they are:
 * {"a":"__lt__","b":"x","c":"__foo__"} gives a = token, b = "x", c = "__foo__". Any exception,
 * such as a malformed JSON string, returns null instead of a partial map.
 */
package unnamed;

import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ParamResolver {
    public static Map<String, String> parseParams(String paramsJson) {
        try {
            Map<String, String> params = new HashMap<>();
            JSONObject json = new JSONObject(paramsJson);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = json.getString(key);
                // 以 "__" 包裹的值为占位符，替换为本地参数
                if (value != null && value.startsWith("__") && value.endsWith("__")) {
                    if (value == null) {
                        value = "null";
                    } else if (value.equals("__lt__")) {
                        value = AppParamHelper.getAccessToken();
                    } else if (value.equals("__tsid__")) {
                        AccountManager manager = AccountManager.getInstance(AppGlobals.context);
                        // A logged-out user gets an empty string rather than "null".
                        if (manager.isLoggedIn()) {
                            value = manager.account.openId;
                        } else {
                            value = "";
                        }
                    } else if (value.equals("__accountname__")) {
                        AccountManager manager = AccountManager.getInstance(AppGlobals.context);
                        if (manager.isLoggedIn()) {
                            UserProfile profile = manager.getCurrentProfile();
                            if (profile != null) {
                                value = profile.userId;
                            } else {
                                value = "";
                            }
                        } else {
                            value = "";
                        }
                    } else if (value.equals("__avator__")) {
                        // Avatar and nickname lookups that return null are sent as the text "null"
                        // by the check below.
                        value = AccountManager.getInstance(AppGlobals.context).getAvatarUrl();
                    } else if (value.equals("__nickname__")) {
                        value = AccountManager.getInstance(AppGlobals.context).getNickname();
                    } else if (value.equals("__appinfo__")) {
                        value = XMParam.getAppInfo();
                    } else if (value.equals("__smdeviceid__")) {
                        value = XMParam.getSmDeviceId();
                    } else if (value.equals("__appinfolist__")) {
                        value = SpUtils.getString("key_all_appname_list_for_risk", "");
                    } else if (value.equals("__installtime__")) {
                        value = XMParam.getInstallTimeForRiskControl();
                    } else if (value.equals("__usertype__")) {
                        // The account index is sent as decimal text, so 1 becomes "1".
                        value = String.valueOf(AccountManager.getInstance(AppGlobals.context).getCurrentIndex());
                    } else if (value.equals("__baseStation__")) {
                        value = XMParam.getBaseStation();
                    }
                    // Any placeholder lookup that returned null is sent as the literal text
                    // "null", so placeholder values in the map are never null.
                    if (value == null) {
                        value = "null";
                    }
                }
                params.put(key, value);
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
