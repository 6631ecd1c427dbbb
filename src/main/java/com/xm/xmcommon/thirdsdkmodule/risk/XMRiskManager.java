/*
 * Keeps the risk SDK running while the app is in the foreground and stops it five minutes after
 * the app goes to the background. initSecuritySdk initializes the SDK through XMRiskFlavor, starts
 * it at once if the app is already in the foreground, and then registers a lifecycle callback.
 * Foreground and background events post start and stop messages to a main-looper handler, so start
 * and stop run only on the main thread. Each schedule call first removes any pending start or
 * stop, so only the latest transition takes effect.
 */
package com.xm.xmcommon.thirdsdkmodule.risk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xm.thirdsdk.arisk.XMRiskFlavor;
import com.xm.xmcommon.base.XMActivityLifecycleMonitor;

public class XMRiskManager {

    private static XMRiskManager instance;

    private XMRiskManager() {

    }

    /**
     * Double-checked lazy creation: the inner null check stops two threads that both passed the
     * outer check from creating two instances.
     */
    public static XMRiskManager getInstance() {
        if (instance == null) {
            synchronized (XMRiskManager.class) {
                if (instance == null) {
                    instance = new XMRiskManager();
                }
            }
        }

        return instance;
    }

    /**
     * 手动初始化风险SDK
     */
    public void initSecuritySdk(Context context) {
        // Initialization comes first because the foreground check below may post a start message
        // right away.
        XMRiskFlavor.getInstance().initRiskSdk(context);
        // An app that is already in the foreground starts the SDK now instead of waiting for its
        // next lifecycle transition.
        appLifeCallback.tryTriggerAppForeground();
        XMActivityLifecycleMonitor.addAppLifeCallback(appLifeCallback);
    }

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    /**
     * Written only by start and stop, which are called only from handleMessage on the main looper.
     */
    private boolean isRunning = false;

    /**
     * Messages are handled one at a time, in posting order, on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    start();
                    break;
                case MSG_STOP:
                    stop();
                    break;
                default:
                    break;
            }
        }

    };

    private final XMActivityLifecycleMonitor.AppLifeCallback appLifeCallback = new XMActivityLifecycleMonitor.AppLifeCallback() {

        @Override
        public void onAppBackground(Activity activity) {
            scheduleStop();
        }

        @Override
        public void onAppForeground(Activity activity) {
            scheduleStart();
        }

        @Override
        public void tryTriggerAppForeground() {
            boolean isForeground = XMActivityLifecycleMonitor.isAppOnForeground();
            if (isForeground) {
                // No activity is available here; onAppForeground does not use its argument.
                onAppForeground(null);
            }
        }
    };

    /**
     * 准备启动风险SDK
     *
     * @see #start()
     */
    private void scheduleStart() {
        // Clearing a pending delayed stop means that returning to the foreground within five
        // minutes keeps the SDK running, and start's running check makes the new start message a
        // no-op.
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_START);
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * 准备停止风险SDK，延迟5分钟执行
     *
     * @see #stop()
     */
    private void scheduleStop() {
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_START);
        // 5 * 60 * 1000 = 300,000 ms. A foreground event before then removes this message through
        // scheduleStart.
        handler.sendEmptyMessageDelayed(MSG_STOP, 5 * 60 * 1000);
    }

    /**
     * 启动风险SDK
     *
     * <p>
     *     如果当前已启动，则不操作。
     * </p>
     *
     * @see #stop()
     */
    private void start() {
        // Repeated foreground events do not call XMRiskFlavor.start a second time.
        if (isRunning) {
            return;
        }
        XMRiskFlavor.getInstance().start();
        isRunning = true;
    }

    /**
     * 停止风险SDK
     *
     * @see #start()
     */
    private void stop() {
        // Unlike start, this has no running check, so every delivered stop message reaches
        // XMRiskFlavor.
        XMRiskFlavor.getInstance().stop();
        isRunning = false;
    }

}
