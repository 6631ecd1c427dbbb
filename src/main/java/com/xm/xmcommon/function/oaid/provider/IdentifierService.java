/*
 * One-shot ServiceConnection that binds a vendor service, reads an identifier from its binder
 * through a caller-supplied RemoteCaller, and then unbinds. Each bind gets its own instance, which
 * holds the context, listener and caller for that request. A failed bind, a throwing caller and a
 * successful read all end in exactly one IdentifierUtil.doCallback. An empty or null result
 * becomes onError on the main thread.
 */
package com.xm.xmcommon.function.oaid.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xm.xmcommon.function.oaid.bean.IdentifierInfoBean;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;
import com.xm.xmcommon.function.oaid.util.IdentifierUtil;

public class IdentifierService implements ServiceConnection {
    private Context context;
    private IIdentifierObtainListener listener;
    private RemoteCaller caller;

    /**
     * The constructor is private, so instances only come from the static bindService, and each
     * instance serves as the connection for a single bind.
     */
    private IdentifierService(Context context, IIdentifierObtainListener listener, RemoteCaller caller) {
        this.context = context;
        this.listener = listener;
        this.caller = caller;
    }

    /**
     * 服务绑定
     *
     * @param context  上下文信息
     * @param intent   意图
     * @param listener 用于监听异步执行结果
     * @param caller   服务连接成功回调接口
     */
    public static void bindService(Context context, Intent intent, IIdentifierObtainListener listener,
                                   RemoteCaller caller) {
        // Returns at once; the result reaches the listener later through onServiceConnected or the
        // failure paths.
        new IdentifierService(context, listener, caller).bindService(intent);
    }

    /**
     * 绑定服务
     *
     * @param intent 意图
     */
    private void bindService(Intent intent) {
        try {
            boolean success = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!success) {
                // The platform holds the connection even after a failed bind until it is unbound.
                context.unbindService(this);
                //服务绑定失败，回调空结果
                IdentifierUtil.doCallback(listener, null);
            }
        } catch (Throwable e) {
            // This also catches a throw from unbindService on the failed-bind path, so the
            // listener is still notified once.
            IdentifierUtil.doCallback(listener, null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            //服务连接成功后，根据回调接口返回请求结果
            IdentifierInfoBean info = caller.callRemoteInterface(name, service);
            IdentifierUtil.doCallback(listener, info);
        } catch (Throwable e) {
            IdentifierUtil.doCallback(listener, null);
        } finally {
            // Unbinding in finally releases the connection whether or not the read succeeded. A
            // failure here is only logged, because the listener has already been called.
            try {
                context.unbindService(this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty because the connection is dropped right after the first result.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * 服务连接成功回调接口
     */
    public interface RemoteCaller {

        /**
         * 具体实现者根据不同的厂商的处理方法，编写获取ID逻辑
         *
         * @param name    组件名称
         * @param service 服务
         * @return ID信息内容
         */
        IdentifierInfoBean callRemoteInterface(ComponentName name, IBinder service);
    }
}
