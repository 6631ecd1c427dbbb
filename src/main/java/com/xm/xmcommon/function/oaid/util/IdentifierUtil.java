/*
 * Delivers an identifier result to a listener on the main thread, routing to onSupport or onError
 * depending on whether an OAID is present.
 */
package com.xm.xmcommon.function.oaid.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xm.xmcommon.function.oaid.bean.IdentifierInfoBean;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;

public class IdentifierUtil {
    /**
     * Bound to the main looper when the class loads, so callbacks run on the main thread no matter
     * which thread calls doCallback.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程回调返回ID信息结果
     *
     * @param listener 回调接口，主要用于真正返回调用处
     * @param info     ID对象信息
     */
    public static void doCallback(final IIdentifierObtainListener listener, final IdentifierInfoBean info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //listener 为空时，不执行
                if (listener != null) {
                    // A non-null info whose OAID is empty still counts as failure and calls
                    // onError.
                    if (info != null && !TextUtils.isEmpty(info.getOaid())) {
                        listener.onSupport(info);
                    } else {
                        listener.onError();
                    }
                }
            }
        });
    }
}
