package unnamed;

import com.quaritor.common.provider.GlobalProvider;
import com.xm.xmcommon.XMParam;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's request parameters and the login and consent state they depend on.
 */
public final class AppParamHelper {

    /** The consent flag that the privacy dialog stores in GlobalProvider. */
    public static boolean isPrivacyPolicyAgreed() {
        return "1".equals(GlobalProvider.queryValue(AppGlobals.context, "key_agree_privacy_policy", ""));
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance(AppGlobals.context).isLoggedIn();
    }

    public static String getAccessToken() {
        return AccountManager.getInstance(AppGlobals.context).getAccessToken();
    }

    public static Map<String, String> getCommonParams() {
        return XMParam.getAppCommonParamMap();
    }

    public static Map<String, String> getRiskControlParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appinfo", XMParam.getAppInfo());
        params.put("smdeviceid", XMParam.getSmDeviceId());
        params.put("installtime", XMParam.getInstallTimeForRiskControl());
        params.put("basestation", XMParam.getBaseStation());
        return params;
    }
}
