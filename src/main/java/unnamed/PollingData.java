/*
 * Runs one self-repeating poll of the app-control endpoint on the main looper. startPolling sends
 * the first request only once. Each successful reply's data object is published to
 * PollingReplyHolder, copied field by field into SpUtils, then read again as PollingConfigInfo to
 * schedule the next poll. Only a reply with data and a positive interval schedules another poll,
 * so an error or a missing interval ends the chain.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quaritor.business.polling.bean.PollingConfigInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Polls the app-control config and keeps its switches where the app reads them: each field of the
 * reply's data is stored in SpUtils as "polling_" + name (e.g. polling_rar_switch,
 * polling_protocol_validates_domain), and the whole data object is handed to the H5 pages. The next
 * poll follows after polling_interval seconds.
 */
public final class PollingData {
    private static final PollingData instance = new PollingData();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable object is reused, so every scheduled poll is the same task on the same handler.
     */
    private final Runnable pollTask = this::poll;
    private boolean started;

    public static PollingData getInstance() {
        return instance;
    }

    public void startPolling() {
        // The flag keeps repeated calls from starting a second chain of polls.
        if (!started) {
            started = true;
            poll();
        }
    }

    private void poll() {
        ApiRequester.post(ApiUrls.APP_CONTROL_POLLING_URL, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (data == null) {
                        // A reply without data changes nothing and schedules nothing.
                        return;
                    }
                    // Published before the fields are stored, so pages may see the new reply
                    // before SpUtils does.
                    PollingReplyHolder.pollingData = data;
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = data.get(key);
                        if (value instanceof Boolean) {
                            SpUtils.putBoolean("polling_" + key, (Boolean) value);
                        } else {
                            // Non-boolean values are stored as text: the number 5 becomes "5", a
                            // nested object becomes its JSON text, and a JSON null becomes "null".
                            SpUtils.putString("polling_" + key, String.valueOf(value));
                        }
                    }
                    PollingConfigInfo info = JsonUtils.parseJson(data.toString(), PollingConfigInfo.class);
                    if (info != null && info.getPolling_interval() > 0) {
                        // Converts seconds to milliseconds in long arithmetic, so an interval of
                        // 300 waits 300000 ms before the next poll.
                        handler.postDelayed(pollTask, info.getPolling_interval() * 1000L);
                    }
                } catch (Exception e) {
                    // A parse or storage failure skips the rest of the reply, including the next
                    // poll.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
