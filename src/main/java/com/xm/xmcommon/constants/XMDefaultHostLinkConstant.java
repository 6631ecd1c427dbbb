/*
 * Builds the full set of endpoint URLs the SDK reports to and stores them in static fields that
 * the getters return. Each call to init chooses a scheme prefix from the test flag and a host from
 * the SDK type read from XMFlavorShade. It then joins prefix, a per-service subdomain label, the
 * host and a fixed path for every endpoint. The fields are null until init has run, so init must
 * be called before any getter is used.
 */
package com.xm.xmcommon.constants;

import com.xm.xmcommon.base.XMFlavorShade;

public class XMDefaultHostLinkConstant {

    /**
     * Domestic internal host, used for type "a" and for type "b" in test mode.
     */
    private static final String INTERNALLY_HOST = "inside.domestic.example";
    private static final String INTERNALLY_OVERSEAS_HOST = "inside.overseas.example";

    /**
     * Domestic external host, used for type "c" and for type "d" in test mode.
     */
    private static final String EXTERNAL_HOST = "ext.domestic.example";
    private static final String EXTERNAL_OVERSEAS_HOST = "ext.overseas.example";
    //    获取用户数据需要的地址
    private static String srcqidUrl;
    //    用户提交安装信息需要的地址
    private static String installUrl;
    //    用户提交跳转安装信息需要的地址
    private static String shareInstallUrl;

    //    用户提交打开信息需要的地址
    private static String openUrl;
    //    用户提交用户行为信息需要的地址
    private static String appactUrl;
    //    app用户提交在线信息需要的地址
    private static String appOnlineUrl;
    //    用户提交在线信息需要的地址
    private static String pageOnlineUrl;
    //    用户提交权限状态需要的地址
    private static String permissionUrl;
    //   获取用户定位信息的地址
    private static String locationUrl;
    //   获取socket地址信息的地址
    private static String socketUrl;
    //   获取证书信息的地址
    private static String oaidCertUrl;
    //   提交sdkevent信息的地址
    private static String appEventUrl;

    public static String getSrcqidUrl() {
        return srcqidUrl;
    }

    public static String getInstallUrl() {
        return installUrl;
    }

    public static String getShareInstallUrl() {
        return shareInstallUrl;
    }

    public static String getOpenUrl() {
        return openUrl;
    }

    public static String getAppactUrl() {
        return appactUrl;
    }

    public static String getAppOnlineUrl() {
        return appOnlineUrl;
    }

    public static String getPageOnlineUrl() {
        return pageOnlineUrl;
    }

    public static String getPermissionUrl() {
        return permissionUrl;
    }

    public static String getLocationUrl() {
        return locationUrl;
    }

    public static String getSocketUrl() {
        return socketUrl;
    }

    public static String getOaidCertUrl() {
        return oaidCertUrl;
    }

    public static String getAppEventUrl() {
        return appEventUrl;
    }

    /**
     * 根据参数初始化请求地址，按是否测试环境与 sdk 类型选择域名
     *
     * @param isTestHost 是否是测试环境
     */
    public static void init(boolean isTestHost) {
        String prefix = getPrefix(isTestHost);
        // For an SDK type other than a, b, c or d, hostName is null, and string concatenation then
        // puts the text "null" into every URL built below.
        String hostName = getHostName(isTestHost, XMFlavorShade.getInstance().getSdkType());

        srcqidUrl = prefix + "urec-" + hostName + "/querydata/query/getUserData";
        installUrl = prefix + "install-" + hostName + "/apppubliclogs/install";
        shareInstallUrl = prefix + "install-" + hostName + "/apppubliclogs/shareinstall";
        openUrl = prefix + "online-" + hostName + "/apppubliclogs/open";
        appactUrl = prefix + "actgzip-" + hostName + "/apppubliclogs_act/activity2";
        appOnlineUrl = prefix + "webtime-" + hostName + "/appbatchlogs/batchontime";
        pageOnlineUrl = prefix + "webtime-" + hostName + "/apppubliclogs/ontime";
        permissionUrl = prefix + "pmsn-" + hostName + "/apppubliclogs/reportpower";
        locationUrl = prefix + "geoapi-" + hostName + (isOverSeasSdk() ? "/geo-api/city-info/location/v3" : "/geo-api/city-info/location/v2");
        socketUrl = prefix + "antiadd-" + hostName + "/game-gateway/getAccessServerInfo";
        oaidCertUrl = prefix + "oaid-" + hostName + "/cloud_activity/oaidsdk/obtain";
        appEventUrl = prefix + "sdkevent-" + hostName + "/apppubliclogs/sdkevent";
    }

    /**
     * 获取地址前缀
     *
     * @return http://test-  / https://
     */
    private static String getPrefix(boolean test) {
        // Test mode uses plain http and adds "test-" directly before the service label, so the
        // label and host stay the same as in production.
        String prefix;
        if (test) {
            prefix = "http://test-";
        } else {
            prefix = "https://";
        }
        return prefix;
    }

    /**
     * Types "b" and "d" get overseas hosts only in production. In test mode they fall back to the
     * domestic host of the same family, internal for "b" and external for "d".
     */
    private static String getHostName(boolean test, String type) {
        if ("a".equals(type)) {
            return INTERNALLY_HOST;
        } else if ("c".equals(type)) {
            return EXTERNAL_HOST;
        } else if ("b".equals(type)) {
            if (test) {
                return INTERNALLY_HOST;
            } else {
                return INTERNALLY_OVERSEAS_HOST;
            }
        } else if ("d".equals(type)) {
            if (test) {
                return EXTERNAL_HOST;
            } else {
                return EXTERNAL_OVERSEAS_HOST;
            }
        }
        return null;
    }

    /**
     * True for exactly the two types that get overseas hosts in production.
     */
    private static boolean isOverSeasSdk() {
        String sdkType = XMFlavorShade.getInstance().getSdkType();
        return "b".equals(sdkType)
                || "d".equals(sdkType);
    }
}
