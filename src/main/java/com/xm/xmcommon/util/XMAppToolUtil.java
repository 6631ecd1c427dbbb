/*
 * Reads the app's notification, battery-optimization, usage-access and location switch states,
 * choosing an API by SDK level. Each method catches exceptions and returns a fallback, either the
 * unknown code or false, instead of throwing. isNotificationEnabledStatus builds on
 * getNotificationEnabledStatus by reducing its three-valued result to a boolean.
 */
package com.xm.xmcommon.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class XMAppToolUtil {

    /**
     * These status codes are returned as strings. UNKNOWN covers devices below KitKat and any
     * lookup that throws.
     */
    private static final String NOTIFICATION_UNKNOWN = "-1";
    private static final String NOTIFICATION_CLOSE = "0";
    private static final String NOTIFICATION_OPEN = "1";

    /**
     * 获取通知权限的状态
     *
     * @param context 上下文
     * @return "-1"：表示无法获取状态；"0"：表示关闭；"1"：表示开启
     */
    public static String getNotificationEnabledStatus(Context context) {
        try {
            // On API 24 and later, NotificationManager answers directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager notificationManager =
                        (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                boolean enabled = notificationManager.areNotificationsEnabled();
                return enabled ? NOTIFICATION_OPEN : NOTIFICATION_CLOSE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String pkg = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so Field.get ignores its object argument.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED
                        ? NOTIFICATION_OPEN
                        : NOTIFICATION_CLOSE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below KitKat, or after a caught exception such as a missing hidden method or
        // field.
        return NOTIFICATION_UNKNOWN;
    }

    public static boolean isNotificationEnabledStatus(Context context) {
        final String status = getNotificationEnabledStatus(context);
        // Both unknown and closed give false.
        return NOTIFICATION_OPEN.equals(status);
    }

    /**
     * 应用的忽略电池优化是否打开
     * <p>忽略电池优化设置仅在 Android M 以上才有</p>
     */
    public static boolean ignoreBatteryOptimization(Context context) {
        try {
            // Below M the setting does not exist, so the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取应用使用情况的开关状态（用户是否未打开使用情况统计权限）
     * @param context 上下文
     * @return true：用户已打开使用情况统计权限；false：用户未打开使用情况统计权限。
     */
    public static boolean isAppUsageAccess(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final AppOpsManager appOps = (AppOpsManager)
                        context.getSystemService(Context.APP_OPS_SERVICE);
                int mode = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Only MODE_ALLOWED counts as granted, so any other mode, including
                    // MODE_DEFAULT, gives false.
                    mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            android.os.Process.myUid(), context.getPackageName());
                }
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取位置能力开关状态（用户是否打开了定位系统功能）
     *
     * @return true：定位系统功能已打开；false：定位系统功能未打开。
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            // On API 28 and later, LocationManager answers directly, and a null service counts as
            // off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null) {
                    return false;
                }
                return locationManager.isLocationEnabled();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int locationMode;
                // On API 19 through 27, any mode other than LOCATION_MODE_OFF counts as enabled. A
                // missing setting throws and is caught as false.
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } else {
                // On older releases, location counts as on when the allowed-providers string is
                // non-empty.
                return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
