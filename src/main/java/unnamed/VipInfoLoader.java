/*
 * Requests the logged-in user's membership info, posting the access token as "lt" and passing the
 * response to VipResponseHandler, which updates the stored account and calls the callback. A call
 * is dropped while logged out or while a request is pending; only the handler clears the loading
 * flag.
 */
package unnamed;

import com.quaritor.business.mine.bean.VipBean;

import java.util.HashMap;
import java.util.Map;

public class VipInfoLoader {
    private static String TAG = "bkl";

    boolean loading = false;

    public VipCallback callback;

    public interface VipCallback {
        void fail(String str);

        void success(VipBean beanVip);
    }

    public final void loadVipInfo(VipCallback vipCallback) {
        // When logged out the callback is neither stored nor invoked.
        if (!AppParamHelper.isLoggedIn()) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        callback = vipCallback;
        Map<String, String> params = new HashMap<String, String>();
        params.put("lt", AppParamHelper.getAccessToken());
        ApiRequester.post(ApiUrls.USER_INFO_URL, params, new VipResponseHandler(this));
    }
}
