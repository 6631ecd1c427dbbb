/*
 * Posts form parameters through ApiRequester and turns the JSON reply into a typed
 * ResponseCallback result. The reply's "code" field decides the outcome: on success the "result"
 * field goes to onSuccess, either as a String or parsed into callback.type. Any other code, an
 * empty body, a parse error or a transport error goes to onFail. Only the transport-error path
 * posts to the main handler.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HttpManager {
    /**
     * The initializer sets this to true, then the static block below runs in textual order and
     * overwrites it, so AppGlobals.debugMode decides whether logging happens.
     */
    private static boolean debugEnabled = true;

    static {
        debugEnabled = AppGlobals.debugMode;
    }

    /**
     * Holds the message of the most recent exception caught while handling a reply; only the debug
     * log on the fallback path reads it.
     */
    private static String lastError = "";

    public static <T> void request(final String url, final Map<String, String> params, final ResponseCallback<T> callback) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.putAll(params);
        ApiRequester.post(url, requestParams, new HttpCallback() {
            @Override
            public final void onSuccess(String result) {
                try {
                    if (debugEnabled) {
                        Log.d("HttpManager", "url=" + url + "\nmap=" + JsonUtils.toJson(params) + "\nresult=" + result);
                    }
                    if (!StringParseUtils.isEmpty(result)) {
                        final JSONObject jsonObject = new JSONObject(result);
                        final String code = jsonObject.optString("code");
                        // Only "100", "0", "200" and "106" count as success. Any other value,
                        // including a missing code read by optString as "", is reported through
                        // onFail with the server's text.
                        if (!"100".equals(code) && !"0".equals(code) && !"200".equals(code) && !"106".equals(code)) {
                            if (callback != null) {
                                // isNull is checked first, so a JSON null or absent "message"
                                // becomes "" and the "msg" field is tried next.
                                String message = jsonObject.isNull("message") ? "" : jsonObject.optString("message");
                                if (TextUtils.isEmpty(message)) {
                                    message = !jsonObject.isNull("msg") ? jsonObject.optString("msg") : "";
                                }
                                callback.onFail(code, message, params);
                            }
                            return;
                        } else {
                            String dataStr = jsonObject.optString("result");
                            if (callback != null) {
                                if (callback.type == String.class) {
                                    T dataT = (T) dataStr;
                                    callback.onSuccess(dataT, dataStr, params);
                                } else {
                                    T dataT = JsonUtils.fromJson(dataStr, callback.type);
                                    callback.onSuccess(dataT, dataStr, params);
                                }
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    lastError = e.getMessage();
                    e.printStackTrace();
                }

                // Reached when the body is empty, when parsing or the callback threw, or when
                // callback is null on a success code; an exception thrown inside onSuccess also
                // lands here, so onFail follows it.
                if (debugEnabled) {
                    Log.d("HttpManager", "url=" + url + "\nmap=" + JsonUtils.toJson(params) + "\n 请求失败，请稍后重试！"+lastError);
                }
                // 最终返回错误信息
                if (callback != null) {
                    callback.onFail("-1", "请求失败，请稍后重试！", params);
                }
            }

            @Override
            public final void onError(final String e) {
                if (debugEnabled) {
                    Log.d("HttpManager", "url=" + url + "\nmap=" + JsonUtils.toJson(params) + "\n e=" + e);
                }
                if (callback != null) {
                    MainHandler.getHandler().post(() -> callback.onFail("-1", "请求失败，请稍后重试！", params));
                }
            }
        });
    }
}
