/*
 * Obtains the OAID and AAID through the XMOaidFlavor SDK and caches them through XMMdidParamUtil.
 * When the SDK asks for a certificate, it is fetched from the server endpoint in
 * XMDefaultHostLinkConstant. initOaidSdk does nothing when an OAID is already cached or the SDK
 * may not be used. On the first successful save, every registered IOaidCallback is told through
 * onFetchSuccess. Failures are reported as messages to the IOaidInitListener held by
 * XMServiceManager, if one is registered.
 */
package com.xm.xmcommon.thirdsdkmodule.oaid;

import android.content.Context;

import com.xm.thirdsdk.amdid.IOaidCertListener;
import com.xm.thirdsdk.amdid.IXMOaIdSupplier;
import com.xm.thirdsdk.amdid.XMOaidFlavor;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.storage.XMCommonSpManager;
import com.xm.xmcommon.constants.XMDefaultHostLinkConstant;
import com.xm.xmcommon.interfaces.IOaidCallback;
import com.xm.xmcommon.interfaces.IOaidInitListener;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmcommon.util.XMCommonUtil;
import com.xm.xmcommon.util.XMMD5Util;
import com.xm.xmcommon.util.XMStringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class XMOaidHelper {

    /**
     * An AAID equal to this value is handled like an empty one and replaced by a random value in
     * onSupport.
     */
    private static final String ERR_AAID = "B610D17F7D7458C0561D9312C067F688";

    /**
     * 获取缓存的 aaid
     *
     * @return aaid
     */
    public static String getAAID() {
        // Returns the cached value only and triggers no fetch.
        return XMMdidParamUtil.getAAID();
    }

    /**
     * 请求服务端获取证书
     */
    private static void getCertFromServer(Context context, final IOaidCertListener listener) {
        // packageName goes in first, so a common parameter with the same key added by putAll would
        // overwrite it.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("packageName", context.getPackageName());
        paramMap.putAll(XMParam.getAppCommonParamMap());
        XMRequestParams params = new XMRequestParams.Builder()
                .setUrl(XMDefaultHostLinkConstant.getOaidCertUrl())
                .setParamMap(paramMap)
                .post()
                .ep()
                .dr()
                .build();
        XMHttpRequestManager.request(params, new XMRequestCallback() {

            @Override
            public void onSuccess(String content) {
                // cert stays null unless code is "200" and a certificate is read. Example:
                // {"code":"200","data":{"certificate":"X"}} gives onSuccess("X"), while
                // {"code":"500"} gives onError with the raw body. If data is missing, the
                // exception from data.optString is caught and the result is onError.
                String cert = null;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        cert = data.optString("certificate");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    if (!XMStringUtil.isEmpty(cert)) {
                        listener.onSuccess(cert);
                    } else {
                        listener.onError(content);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (listener != null) {
                    listener.onError(errorMsg);
                }
            }
        });
    }

    public static String getExtraFetchTag() {
        // Returns "1" after byExtraGet has run; otherwise it returns the default "".
        return XMCommonSpManager.getInstance().getString("key_oaid_get_by_extra_function", "");
    }

    /**
     * 获取缓存的 oaid
     *
     * @return oaid
     */
    public static String getOAID() {
        return XMMdidParamUtil.getOAID();
    }

    /**
     * 请求获取oaid 并保存到本地
     *
     * @param context 上下文
     */
    public static void initOaidSdk(final Context context) {
        // 优先获取缓存
        String oaid = XMParam.getOAID();
        // Once an OAID is cached, later calls return here without contacting the SDK or calling
        // any listener.
        if (!XMStringUtil.isEmpty(oaid)) {
            return;
        }

        // sdk 调用
        if (!XMCommonUtil.canUseMdidSdk()) {
            // Also returns without an error callback.
            return;
        }
        try {
            XMOaidFlavor.getInstance().initOaidSdk(context, new IXMOaIdSupplier() {
                @Override
                public void requestCert(final IOaidCertListener listener) {
                    // On a cert failure, the SDK's own listener is not called; the failure goes
                    // only to the init listener.
                    getCertFromServer(context, new IOaidCertListener() {
                        @Override
                        public void onSuccess(String cert) {
                            if (listener != null) {
                                listener.onSuccess(cert);
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            onInitErrorCallback("server cert request error " + errorMsg);
                        }
                    });

                }

                @Override
                public void onSupport(String oaid, String aaid) {
                    // Example: with nothing cached and the SDK returning oaid "X" and an empty
                    // aaid, a random aaid is made, "X" and that aaid are saved, and the callbacks
                    // fire. If an OAID was already cached, nothing is saved and no callbacks fire.
                    boolean isNewOaid = false;
                    String cacheAaid = XMParam.getAAID();
                    String cacheOaid = XMParam.getOAID();

                    // aaid 为空或为错误值时，使用随机值生成
                    if (XMStringUtil.isEmpty(aaid) || ERR_AAID.equals(aaid)) {
                        // Mixing the current time with a random UUID makes each generated AAID
                        // differ.
                        aaid = XMMD5Util.parseStrToMd5L32(System.currentTimeMillis() + UUID.randomUUID().toString());
                    }

                    // 本地未缓存 oaid
                    if (XMStringUtil.isEmpty(cacheOaid)) {
                        // An empty OAID saves nothing, not even the AAID.
                        if (!XMStringUtil.isEmpty(oaid)) {
                            isNewOaid = true;
                            XMMdidParamUtil.saveOAID(oaid);
                            // aaid 仅在未缓存时保存
                            if (XMStringUtil.isEmpty(cacheAaid)) {
                                // An existing cached AAID is kept even when a new OAID is saved.
                                XMMdidParamUtil.saveAAID(aaid);
                            }
                        }
                    }

                    // 回调初始化结果到开发者
                    if (isNewOaid) {
                        // Developers are notified only when this call actually stored a new OAID.
                        // A null list or null entries are skipped.
                        List<IOaidCallback> list = XMServiceManager.getInstance().getOaidCallbackList();
                        if (list != null) {
                            for (IOaidCallback oaidCallback : list) {
                                if (oaidCallback != null) {
                                    oaidCallback.onFetchSuccess();
                                }
                            }
                        }
                    }

                    // 回调初始化结果到客户端
                    if (XMStringUtil.isEmpty(oaid)) {
                        // An empty OAID still reaches onSupport, but it is reported to the client
                        // as an error.
                        onInitErrorCallback("oaid return empty");
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    onInitErrorCallback(errorMsg);
                }

                @Override
                public void byExtraGet() {
                    // Persists the marker that getExtraFetchTag reads back.
                    XMCommonSpManager.getInstance().putString("key_oaid_get_by_extra_function", "1");
                }
            });
        } catch (Throwable t) {
            // Catches only what initOaidSdk throws during this call, and reports it with the
            // exception message.
            onInitErrorCallback("initSdk error = " + t.getMessage());
        }

    }

    private static void onInitErrorCallback(String msg) {
        // With no listener registered, error messages are dropped.
        IOaidInitListener listener = XMServiceManager.getInstance().getOaidInitListener();
        if (listener != null) {
            listener.onError(msg);
        }
    }
}
