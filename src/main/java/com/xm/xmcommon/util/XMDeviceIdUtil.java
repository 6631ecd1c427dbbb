/*
 * Supplies Android ID and IMEI values and caches them in XMCommonSpManager preferences, so later
 * calls skip system lookups. getAndroidID and getIme re-validate the cached value, query the
 * system when it is invalid, and save the result. When no valid Android ID can be read,
 * getAndroidID falls back to a random "sdk"-prefixed uid that is also persisted, so the same
 * fallback comes back on later calls. The IMEI methods return null outside their supported SDK
 * range, without the phone-state permission, or, for getIme, when the value fails validation.
 */
package com.xm.xmcommon.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xm.xmcommon.business.storage.XMCommonSpManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import androidx.core.content.ContextCompat;

public class XMDeviceIdUtil {
    /**
     * Listed values are rejected in addition to empty strings and the literal "null".
     */
    private static final List<String> INVALID_ANDROID_ID_LIST = new ArrayList<>();

    static {
        INVALID_ANDROID_ID_LIST.add("9774d56d682e549c");
        INVALID_ANDROID_ID_LIST.add("0123456789abcdef");
        INVALID_ANDROID_ID_LIST.add("a5f5faddde9e9f02");
        INVALID_ANDROID_ID_LIST.add("8e17f7422b35fbea");
    }

    public static boolean checkAndroidId(String androidId) {
        if (TextUtils.isEmpty(androidId) || "null".equals(androidId)) {
            return false;
        }
        return !INVALID_ANDROID_ID_LIST.contains(androidId);
    }

    /**
     * Rejects an empty value, the literal "null", anything shorter than three characters, and any
     * string made of one repeated character. The loop counts adjacent equal pairs: "1111" has 3,
     * which equals length - 1, so it fails, while "1112" has 2, so it passes.
     */
    public static boolean checkIme(String ime) {
        if (TextUtils.isEmpty(ime) || "null".equals(ime)) {
            return false;
        }
        if (ime.length() < 3) {
            return false;
        }
        int i = 0;
        for (int j = 0; j < ime.length() - 1; ++j) {
            if (ime.charAt(j) == ime.charAt(j + 1)) {
                i++;
            }
        }
        return i != ime.length() - 1;
    }

    private static String generateUid() {
        // The result is the prefix plus 32 hex digits, 35 characters in all.
        return "sdk" + UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * AndroidID
     *
     * @return AndroidID
     */
    public static String getAndroidID(Context context) {
        // A valid cached value is returned without touching Settings.
        String androidId = XMCommonSpManager.getInstance().getString("key_android_id", null);
        if (!checkAndroidId(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The system value is saved before it is validated; an invalid one is overwritten
                // below by the uid.
                saveAndroidId(androidId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!checkAndroidId(androidId)) {
                // 获取不到AndroidID并且sp中没有uid则在本地生成一个uid。
                androidId = getUid();
                saveAndroidId(androidId);
            }
        }
        return androidId;
    }

    public static String getIme(Context context) {
        // 9.0以上不再允许获取IMEI
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return null;
        }
        String ime = XMCommonSpManager.getInstance().getString("key_ime", null);
        if (!checkIme(ime)) {
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // Without the permission, ime keeps its invalid cached value, fails checkIme,
                    // and null is returned.
                    ime = tm.getDeviceId();
                }
                if (checkIme(ime)) {
                    saveIme(ime);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return ime;
    }

    public static String getImei(Context context, int slotIndex) {
        // 9.0以上不再允许获取IMEI
        // 6.0以上才有getDeviceId(int slotId)方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String imei = null;
            String key = "key_ime_with_slot_index_" + slotIndex;
            imei = XMCommonSpManager.getInstance().getString(key, null);
            // Unlike getIme, the cached value is only checked for emptiness, not validated.
            if (!XMStringUtil.isEmpty(imei)) {
                return imei;
            }
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId(slotIndex);
                    // The value is stored as returned, including null, with no checkIme
                    // validation.
                    XMCommonSpManager.getInstance().putString(key, imei);
                }
            } catch (Throwable e) {
                // Throwable is caught, so any failure returns whatever imei holds at that point.
                e.printStackTrace();
            }
            return imei;
        }
        return null;
    }

    private static String getUid() {
        String uid = XMCommonSpManager.getInstance()
                    .getString("key_device_uid", null);
        if (TextUtils.isEmpty(uid)) {
            uid = generateUid();
            XMCommonSpManager.getInstance().putString("key_device_uid", uid);
        }
        return uid;
    }

    /**
     * Only reports whether the key is empty in storage; a stored invalid value still counts as
     * existing.
     */
    public static boolean isAndroidIdLocalNotExist() {
        String androidId = XMCommonSpManager.getInstance()
                    .getString("key_android_id", null);
        return XMStringUtil.isEmpty(androidId);
    }

    public static boolean isImeLocalNotExist() {
        String ime = XMCommonSpManager.getInstance()
                .getString("key_ime", null);
        return XMStringUtil.isEmpty(ime);
    }

    public static void saveAndroidId(String aid) {
        XMCommonSpManager.getInstance()
                .putString("key_android_id", aid);
    }

    public static void saveIme(String ime) {
        XMCommonSpManager.getInstance()
                .putString("key_ime", ime);
    }
}
