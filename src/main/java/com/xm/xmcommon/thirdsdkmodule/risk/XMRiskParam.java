/*
 * Static pass-throughs that forward each call to the XMRiskFlavor singleton and return its result
 * unchanged. Callers get one entry point for risk data without holding the flavor instance.
 */
package com.xm.xmcommon.thirdsdkmodule.risk;

import com.xm.thirdsdk.arisk.XMRiskFlavor;

import org.json.JSONObject;

public class XMRiskParam {

    /**
     * 获取加固检测的数据
     *
     * @return json对象
     */
    public static JSONObject getAppInfo() {
        return XMRiskFlavor.getInstance().getAppInfo();
    }

    /**
     * 获取root检测的数据
     */
    public static String isRoot() {
        return XMRiskFlavor.getInstance().isRoot();
    }

    /**
     * 获取设备开机时间
     */
    public static String getDeviceRestartTime() {
        return XMRiskFlavor.getInstance().getDeviceRestartTime();
    }

    /**
     * Returns XMRiskFlavor's openPassword value as is, with no local checks or caching.
     */
    public static String openPassword() {
        return XMRiskFlavor.getInstance().openPassword();
    }

    /**
     * 清除缓存的基站信息数据
     */
    public static void clearCacheCellInfo() {
        XMRiskFlavor.getInstance().clearCacheCellInfo();
    }

    /**
     * 获取基站信息
     */
    public static String getBaseStation() {
        return XMRiskFlavor.getInstance().getBaseStation();
    }

}
