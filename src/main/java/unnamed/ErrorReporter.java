/*
 * Puts the four values under the keys exactly as spelled here, including "socketype", and posts
 * them to ApiUrls.SOCKET_STATE_URL.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a page's error report to the statistics server (socketstate).
 */
public final class ErrorReporter {

    public static void report(String socketType, String code, String url, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("socketype", socketType);
        params.put("code", code);
        params.put("url", url);
        params.put("errormsg", message);
        ApiRequester.post(ApiUrls.SOCKET_STATE_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
                // The reply is ignored; a failed send is only logged and not retried.
                Log.w("ErrorReporter", "report not sent: " + msg);
            }
        });
    }
}
