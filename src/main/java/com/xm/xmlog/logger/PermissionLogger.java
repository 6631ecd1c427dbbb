/*
 * Sends the app's permission state to the permission-log endpoint at most once per calendar day.
 * It reads the last upload time from LogSpManager and builds a POST parameter map from the
 * permission JSON plus the common parameters. It then records the new time and fires the request,
 * with callbacks that ignore both success and failure.
 */
package com.xm.xmlog.logger;

import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMGlobal;
import com.xm.xmcommon.business.http.XMHttpRequestManager;
import com.xm.xmcommon.business.http.XMRequestCallback;
import com.xm.xmcommon.business.http.XMRequestParams;
import com.xm.xmcommon.business.permission.PermissionParamUtil;
import com.xm.xmcommon.util.XMCommonUtil;
import com.xm.xmcommon.util.XMDateUtil;
import com.xm.xmcommon.constants.XMDefaultHostLinkConstant;
import com.xm.xmlog.manager.LogSpManager;

import java.util.HashMap;
import java.util.Map;

public class PermissionLogger {

    public static void uploadPermissionLog(){
        // 一天只上传一次
        long lastUploadTime = LogSpManager.getInstance().getLong("key_permission_log_upload_time", 0L);
        // A stored 0 means no earlier upload, so the today check is skipped. A time from an
        // earlier day also lets the upload proceed.
        if (lastUploadTime > 0 && XMDateUtil.isToday(lastUploadTime)) {
            return;
        }

        Map<String,String> paramMap = new HashMap<>();
        String json = PermissionParamUtil.getPermissionJsonParam(XMGlobal.getContext());
        paramMap.put("permission", json);

        // Common parameters are merged after the permission entry, so a common key named
        // permission would replace the JSON.
        paramMap.putAll(XMParam.getCommonParamMapAfterRemoveKeys());
        XMCommonUtil.removeKeyIfValueEmpty(paramMap);

        XMRequestParams params = new XMRequestParams.Builder()
                .setUrl(XMDefaultHostLinkConstant.getPermissionUrl())
                .setParamMap(paramMap)
                .post()
                .ep()
                .build();

        // The timestamp is saved before the request is sent, so a failed request still counts as
        // today's upload and is not retried until the next day.
        LogSpManager.getInstance().putLong("key_permission_log_upload_time", System.currentTimeMillis());

        XMHttpRequestManager.request(params,new XMRequestCallback() {
            @Override
            public void onSuccess(String result) {
            }
            @Override
            public void onFailure(String result) {
            }
        });
    }

}
