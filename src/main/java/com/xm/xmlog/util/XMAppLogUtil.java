/*
 * Bundles static callback objects for the shared xmcommon components, each routing a lifecycle,
 * screen or identifier event to the matching logger. Foreground and background transitions send
 * open logs and online-time updates. The background transition also flushes activity, page-online
 * and event logs. Screen on and off send open logs tagged with the trigger. A successful fetch in
 * any of the three identifier callbacks, or an attribution success, asks InstallLogger to try the
 * install log again.
 */
package com.xm.xmlog.util;

import android.app.Activity;

import com.xm.thirdsdk.ashum.ISmDeviceIdCallback;
import com.xm.xmcommon.base.XMActivityLifecycleMonitor;
import com.xm.xmcommon.business.moke.IXMMokeCallBack;
import com.xm.xmcommon.business.shareIntall.IXMShareInstallLogUpload;
import com.xm.xmcommon.interfaces.IAttributionInfoCallback;
import com.xm.xmcommon.interfaces.IGoogleIdCallback;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.util.XMLogUtil;
import com.xm.xmlog.logger.ActivityLogger;
import com.xm.xmlog.logger.AppOnlineLogger;
import com.xm.xmlog.logger.EventLogger;
import com.xm.xmlog.logger.InstallLogger;
import com.xm.xmlog.logger.OpenLogger;
import com.xm.xmlog.logger.PageOnlineLogger;
import com.xm.xmlog.logger.PermissionLogger;
import com.xm.xmlog.manager.LogSpManager;

public class XMAppLogUtil {

    public static XMActivityLifecycleMonitor.AppLifeCallback appLifeCallback = new XMActivityLifecycleMonitor.AppLifeCallback() {
        @Override
        public void onAppForeground(Activity activity) {
            // The null check is needed because tryTriggerAppForeground calls this method with a
            // null activity.
            XMLogUtil.d("onAppForeground : " + (activity!=null?activity.getClass().getSimpleName():"null"));
            // 打开日志
            OpenLogger.uploadOpenLog("0");
            // 在线日志 - 应用在线
            AppOnlineLogger.onAppForeground();
            // 上报授权信息
            PermissionLogger.uploadPermissionLog();
        }

        @Override
        public void onAppBackground(Activity activity) {
            // Expects a non-null activity, because getClass is called on it directly, unlike in
            // the foreground path.
            XMLogUtil.d("onAppBackground : " + (activity.getClass().getSimpleName()));
            // 打开日志
            OpenLogger.uploadOpenLog("0", "background");
            // 现场日志
            ActivityLogger.uploadAppActLog();
            // 在线日志 - 应用在线
            AppOnlineLogger.onAppBackground();

            // Page-online and event logs are flushed only on the background transition, never on
            // foreground.
            PageOnlineLogger.uploadOnlineLog();

            EventLogger.uploadAppEventLog();
        }

        @Override
        public void tryTriggerAppForeground() {
            // Replays the foreground reporting only when the monitor already says the app is in
            // front, passing null because no Activity is at hand.
            if (XMActivityLifecycleMonitor.isAppOnForeground()) {
                XMLogUtil.d("tryTriggerAppForeground");
                onAppForeground(null);
            }
        }
    };

    public static IOaidCallback oaidCallback = new IOaidCallback() {
        @Override
        public void onFetchSuccess() {
            // 安装日志
            InstallLogger.uploadInstallLogIfNeed(true);

            // The flag defaults to true when it was never stored, so an OAID success sends an open
            // log of type "2" unless the flag has been set to false.
            if (LogSpManager.getInstance().getBoolean("key_open_log_need_again_report_oaid", Boolean.TRUE)) {
                OpenLogger.uploadOpenLog("2");
            }
        }
    };

    /**
     * Forwards the data, time and callback unchanged to InstallLogger, which then owns reporting
     * the outcome through uploadCallback.
     */
    public static IXMShareInstallLogUpload shareInstallLogUploadProxy = new IXMShareInstallLogUpload() {
        @Override
        public void uploadInstallLog(String data, String time, IXMShareInstallLogUpload.UploadCallback uploadCallback) {
            InstallLogger.uploadShareInstallLog(data, time, uploadCallback);
        }
    };

    /**
     * Makes the same install-log attempt as the OAID callback, but without the follow-up open log.
     */
    public static ISmDeviceIdCallback smDeviceIdCallback = new ISmDeviceIdCallback() {
        @Override
        public void onFetchSuccess() {
            // 安装日志
            InstallLogger.uploadInstallLogIfNeed(true);

        }
    };

    public static IGoogleIdCallback googleIdCallback = new IGoogleIdCallback() {
        @Override
        public void onFetchSuccess() {
            // 安装日志
            InstallLogger.uploadInstallLogIfNeed(true);
        }
    };

    /**
     * Screen events reuse open log type "0" and pass the trigger as the second argument.
     */
    public static IXMMokeCallBack mokeCallBack = new IXMMokeCallBack() {
        @Override
        public void onScreenOff() {
            OpenLogger.uploadOpenLog("0", "screenOff");
        }

        @Override
        public void onScreenOn() {
            OpenLogger.uploadOpenLog("0", "screenOn");
        }
    };

    /**
     * Failures are ignored. On success, the received attributionInfoData and errMsg are not used,
     * and only the tag attribution_info is passed along with the install-log attempt.
     */
    public static IAttributionInfoCallback attributionInfoCallback = new IAttributionInfoCallback() {
        @Override
        public void onFail() {
        }

        @Override
        public void onSuccess(String attributionInfoData, String errMsg) {
            InstallLogger.uploadInstallLogIfNeed(true, "attribution_info");
        }
    };
}
