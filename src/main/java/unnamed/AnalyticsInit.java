package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Installed-app list after consent: kept for the risk parameters (key_all_appname_list_for_risk)
 * and uploaded to the app-list log.
 */
public final class AnalyticsInit {
    public static void uploadAppList() {
        PackageManager packageManager = AppGlobals.context.getPackageManager();
        JSONArray names = new JSONArray();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            names.put(String.valueOf(packageManager.getApplicationLabel(info)));
        }
        SpUtils.putString("key_all_appname_list_for_risk", names.toString());
        Map<String, String> params = new HashMap<>();
        params.put("applist", names.toString());
        ApiRequester.post(ApiUrls.APP_LIST_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
