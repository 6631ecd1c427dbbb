/*
 * Reports which of the requested packages are installed on the device. buildPackageStatus reads
 * names from the request's "package_list_and" array and checks each against the names from
 * PackageManager.getInstalledPackages. It returns {"and":[{"package_name":...,
 * "status":true|false}, ...]}.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListHelper {
    private static List<String> getInstalledPackageNames() {
        List<String> list = new ArrayList<>();
        PackageManager packageManager = AppGlobals.context.getPackageManager();
        // Flag 0 asks for no extra package details; only packageName is read from each entry.
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                if (packageInfo != null) {
                    list.add(packageInfo.packageName);
                }
            }
        }
        return list;
    }

    public static JSONObject buildPackageStatus(JSONObject request) {
        List<String> requestedPackages = new ArrayList<>();
        JSONArray packageArray = request.optJSONArray("package_list_and");
        if (packageArray != null) {
            for (int i = 0; i < packageArray.length(); i++) {
                // When "package_list_and" is missing the request list stays empty and the result
                // holds an empty "and" array.
                requestedPackages.add(packageArray.optString(i));
            }
        }
        List<String> installedPackageNames = getInstalledPackageNames();
        JSONArray jsonArray = new JSONArray();
        JSONObject result = new JSONObject();
        try {
            for (String packageName : requestedPackages) {
                // Each requested name triggers a linear search of the installed list. A name
                // requested twice produces two entries.
                boolean isInstalled = installedPackageNames.contains(packageName);
                JSONObject item = new JSONObject();
                item.put("package_name", packageName);
                item.put("status", isInstalled);
                jsonArray.put(item);
            }
            // If a put throws, the exception is printed and the returned object may lack the "and"
            // key.
            result.put("and", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
