/*
 * Fetches the user's remaining free-use balance from the server and caches it in SpUtils under
 * "balance_time". checkBalance uses the requesting flag to block overlapping requests, stores the
 * caller's callback and posts the request. The response handler parses code, message and
 * data.balance_time, reports through the callback and clears the flag. syncBalanceTime posts to
 * the use-times endpoint and only refreshes the cached value, with no callback.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BalanceChecker {
    boolean requesting = false;
    public BalanceCallback callback;

    public interface BalanceCallback {
        void onBalanceTime(int balanceTime);
        void onError(String message);
    }

    public final void checkBalance(BalanceCallback externalCallback) {
        // A call made while a request is in flight is dropped; its callback is neither stored nor
        // invoked.
        if (requesting) return;
        requesting = true;
        callback = externalCallback;
        queryRemainingTimes();
    }

    private void queryRemainingTimes() {
        Map<String, String> params = new HashMap();
        ApiRequester.post(ApiUrls.GET_FREE_TIMES_URL, params, new HttpCallback() {
            @Override
            public final void onSuccess(String response) {
                // A non-empty response with a null callback falls to the else branch, which clears
                // the flag with nobody to notify.
                if (!TextUtils.isEmpty(response) && callback != null) {
                    try {
                        Log.e("devtag", "剩余次数:" + response);
                        JSONObject json = new JSONObject(response);
                        String code = json.optString("code");
                        String message = json.optString("message");
                        // Success needs code "0": {"code":"0","data":{"balance_time":3}} caches 3
                        // and calls onBalanceTime(3). A "0" code without a data object calls
                        // neither callback method.
                        if ("0".equals(code)) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                int balanceTime = data.optInt("balance_time");
                                SpUtils.putInt("balance_time", balanceTime);
                                if (callback != null) {
                                    callback.onBalanceTime(balanceTime);
                                }
                            }
                        } else if (callback != null) {
                            callback.onError(message);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed and the callback hears nothing, but
                        // requesting is still cleared below.
                        e.printStackTrace();
                    }
                    requesting = false;
                } else {
                    requesting = false;
                    if (callback != null) {
                        callback.onError("数据为空");
                    }
                }
            }

            @Override
            public final void onError(String error) {
                // Clearing the flag on network failure lets a later checkBalance try again.
                requesting = false;
                if (callback != null) {
                    callback.onError("网络异常，请重试");
                }
            }
        });
    }

    public static void syncBalanceTime() {
        Map<String, String> params = new HashMap();
        ApiRequester.post(ApiUrls.USE_FREE_TIMES_URL, params, new HttpCallback() {
            @Override
            public final void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    // Only a code "0" response carrying data updates the cache; error codes, parse
                    // failures and network errors leave it unchanged.
                    if ("0".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            SpUtils.putInt("balance_time", data.optInt("balance_time"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onError(String str) {
            }
        });
    }
}
