/*
 * Picks a vendor-specific identifier provider for the current device and runs its lookup on a new
 * background thread. The provider is chosen from Build.BRAND, with a fallback check of EMUI system
 * properties for Huawei systems. The provider reports its result to the listener. Any throwable
 * raised during selection or doGet ends in a null result, which IdentifierUtil turns into onError
 * on the main thread.
 */
package com.xm.xmcommon.function.oaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierProvider;
import com.xm.xmcommon.function.oaid.provider.DefaultProvider;
import com.xm.xmcommon.function.oaid.provider.HuaweiProvider;
import com.xm.xmcommon.function.oaid.provider.OppoProvider;
import com.xm.xmcommon.function.oaid.util.IdentifierUtil;

import java.lang.reflect.Method;

public class IdentifierProviderHelper {

    /**
     * 初始化统一调用入口
     *
     * @param context 上下文信息
     */
    public static void init(final Context context, final IIdentifierObtainListener listener) {
        // Each call starts its own thread, so the provider choice and doGet run off the caller's
        // thread. Calling init twice runs two independent lookups.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IIdentifierProvider provider = createManufacturerProvider();
                    provider.doGet(context.getApplicationContext(), listener);
                } catch (Throwable e) {
                    // Throwable also covers Errors, so the listener is always notified even when
                    // provider code fails badly.
                    IdentifierUtil.doCallback(listener, null);
                }
            }
        }).start();
    }

    /**
     * 用于提供一个 provider，若厂商匹配到然直接返回实例，未匹配到返回默认 provider
     *
     * @return 具体厂商实现的provider
     */
    private static IIdentifierProvider createManufacturerProvider() {
        // An empty brand goes straight to the default provider, so the EMUI property check is
        // skipped in that case.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return new DefaultProvider();
        }
        // Brand names are compared case-insensitively, so "HUAWEI" and "Honor" both match.
        if (brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor") || brand.equalsIgnoreCase("华为")) {
            return new HuaweiProvider();
        }
        if (brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("oneplus") || brand.equalsIgnoreCase("realme")) {
            return new OppoProvider();
        }

        // Covers devices whose brand string matches none of the names above but which still report
        // EMUI properties.
        if (isEmui()) {
            return new HuaweiProvider();
        }
        return new DefaultProvider();
    }

    /**
     * 判断是否是华为的 emui 系统
     *
     * @return 是否为 emui 系统
     */
    private static boolean isEmui() {
        String buildVersionEmui = sysProperty("ro.build.version.emui");
        String emuiVersion = sysProperty("hw_sc.build.platform.version");
        // Either property being non-empty is enough to treat the system as EMUI.
        return !TextUtils.isEmpty(buildVersionEmui) || !TextUtils.isEmpty(emuiVersion);
    }

    /**
     * 获取系统属性值
     *
     * @param key 属性名称
     * @return 具体属性值
     */
    private static String sysProperty(String key) {
        // If the class or method lookup fails, the empty default stands for "property not set". A
        // null return from invoke is also treated as empty by TextUtils.isEmpty.
        String value = "";

        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propertiesClass.getDeclaredMethod("get", String.class);
            value = (String) getMethod.invoke(null, key);
        } catch (Throwable ignored) {
        }

        return value;
    }
}
