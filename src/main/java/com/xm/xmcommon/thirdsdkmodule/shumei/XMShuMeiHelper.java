/*
 * Initializes the ShuMei SDK from the global config and exposes its device id. initShuMeiSdk
 * returns early when there is no config or no organization, replaces the channel with the clean
 * app qid, and initializes with the overseas-flavor flag. Only on first open, it also registers a
 * callback that notifies every registered ISmDeviceIdCallback when the server id arrives.
 */
package com.xm.xmcommon.thirdsdkmodule.shumei;

import android.content.Context;

import com.xm.thirdsdk.ashum.ISmDeviceIdCallback;
import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.thirdsdk.ashum.XMShuMeiFlavor;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.constants.XMFlavorConstant;
import com.xm.xmcommon.manager.XMServiceManager;
import com.xm.xmcommon.util.XMStringUtil;

import java.util.List;

public class XMShuMeiHelper {

    public static void initShuMeiSdk(Context context) {
        // organization渠道配置
        ShuMeiParamConfig configParam = XMGlobal.getShuMeiParamConfig();
        if (configParam == null) {
            return;
        }
        if (XMStringUtil.isEmpty(configParam.getOrganization())) {
            return;
        }
        // Whatever channel the config held is replaced before init.
        configParam.setChannel(XMParam.getCleanAppQid());
        XMShuMeiFlavor.getInstance()
                .initShumeiSdk(context, configParam, XMFlavorConstant.isOverseasFlavor());
        if (XMGlobal.isFirstOpen()) {
            XMShuMeiFlavor.getInstance().registerServerIdCallback(() -> {
                // The list is fetched when the callback fires, not at registration, so listeners
                // added after init are still notified. A null list and null entries are skipped.
                List<ISmDeviceIdCallback> iSmDeviceIdCallbackList = XMServiceManager.getInstance().getSmDeviceIdCallbackList();
                if (iSmDeviceIdCallbackList != null && !iSmDeviceIdCallbackList.isEmpty()) {
                    for (ISmDeviceIdCallback smDeviceIdCallback : iSmDeviceIdCallbackList) {
                        if (smDeviceIdCallback != null) {
                            smDeviceIdCallback.onFetchSuccess();
                        }
                    }
                }
            });
        }
    }

    public static String getSmDeviceId() {
        return XMShuMeiFlavor.getInstance().getSmDeviceId();
    }

}
