// Stand-in for the maker's SDK parameter source com.xm.xmcommon.XMParam (not served): values read from
// Build, Settings, PackageManager, ConnectivityManager and the user parameters the app handed to
// XMCommonManager.preInit (CustomParams). Services that are not here (location, OAID, ShuMei device id,
// cell towers) answer "no value".
package com.xm.xmcommon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.xm.xmcommon.base.XMParamFade;
import com.xm.xmcommon.interfaces.IXMCustomParams;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppGlobals;

public final class XMParam {

    private static PackageInfo packageInfo() {
        try {
            Context context = AppGlobals.context;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVer() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** No channel is configured for this build. */
    public static String getCleanAppQid() {
        return "";
    }

    public static String getProvince() {
        return "";
    }

    public static String getCity() {
        return "";
    }

    public static String getDistrict() {
        return "";
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppGlobals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppGlobals.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOAID() {
        return "";
    }

    public static String getAAID() {
        return "";
    }

    public static String getSmDeviceId() {
        return "";
    }

    public static String getAccid() {
        return XMParamFade.getCustomParams().getAccid();
    }

    public static String getInstallTimeForRiskControl() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.firstInstallTime);
    }

    public static String getAppInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("board", Build.BOARD);
        info.put("devicename", Build.DEVICE);
        info.put("productcode", Build.PRODUCT);
        info.put("cpuabi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        return new JSONObject(info).toString();
    }

    /** No cell information without the location service. */
    public static String getBaseStation() {
        return "[]";
    }

    /** Common request parameters: app, device and the logged-in user (accid and login token). */
    public static Map<String, String> getAppCommonParamMap() {
        IXMCustomParams user = XMParamFade.getCustomParams();
        Map<String, String> map = new HashMap<>();
        map.put("appver", getAppVer());
        map.put("qid", getCleanAppQid());
        map.put("os", "android");
        map.put("osversion", Build.VERSION.RELEASE);
        map.put("device", getDevice());
        map.put("deviceid", getDeviceId());
        map.put("network", getNetwork());
        map.put("accid", user.getAccid());
        map.put("logintoken", user.getLoginToken());
        return map;
    }

    /** The same map: this stand-in has no keys to remove. */
    public static Map<String, String> getCommonParamMapAfterRemoveKeys() {
        return getAppCommonParamMap();
    }

    /** The app runs no second app, so there are none. */
    public static Map<String, String> getSecondAppCommonParamMap() {
        return new HashMap<>();
    }
}
