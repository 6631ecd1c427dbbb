/*
 * Keeps one anti-addiction websocket open for a logged-in account and relays server replies to the
 * app. onLogin and app foregrounding reach prepareToConnectSocket, which fetches a server address
 * and connects. The open socket sends a login frame, and a valid login reply starts heartbeats and
 * periodic behaviour reports and releases real-name checks queued for a connection. Every timer is
 * a message on one main-looper Handler, and closeReason decides whether closes, failures and fetch
 * results may reconnect. Real-name checks are matched to replies by request id and report success,
 * or an error after 15 seconds.
 */
package com.xm.xmantiaddiction.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xm.xmantiaddiction.bean.AntiAddictionMsg;
import com.xm.xmantiaddiction.bean.CloseReason;
import com.xm.xmantiaddiction.interfaces.IAntiAddictionCallback;
import com.xm.xmantiaddiction.interfaces.IAuthenticationCallback;
import com.xm.xmantiaddiction.interfaces.IRealNameAuthenticationCallback;
import com.xm.xmantiaddiction.model.AntiAddictionModel;
import com.xm.xmcommon.XMParam;
import com.xm.xmcommon.base.XMActivityLifecycleMonitor;
import com.xm.xmcommon.base.XMParamFade;
import com.xm.xmcommon.business.socket.interfaces.IXMWebSocketListener;
import com.xm.xmcommon.business.socket.manager.XMWebSocketManager;
import com.xm.xmcommon.util.XMAppHandlerUtil;
import com.xm.xmcommon.util.XMStringUtil;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 防沉迷聚合 socket 管理类
 */
public class XMAntiAddictionSocketManager {
    /**
     * Values of the frame "type" field; each request type is answered by the type one above it,
     * and onMessage dispatches only on the four response types.
     */
    private static final String SOCKET_LOGIN_REQUEST = "10005";
    private static final String SOCKET_LOGIN_RESPONSE = "10006";
    private static final String SOCKET_ACT_REPORT_REQUEST = "10007";
    private static final String SOCKET_ACT_REPORT_RESPONSE = "10008";
    private static final String SOCKET_REAL_NAME_REQUEST = "10009";
    private static final String SOCKET_REAL_NAME_RESPONSE = "10010";
    private static final String SOCKET_HEART_REQUEST = "20002";
    private static final String SOCKET_HEART_RESPONSE = "20003";
    /**
     * Handler codes and delays in milliseconds. closeSocket treats codes 1 to 5 as bound to one
     * connection and code 6 as outliving it, so a new code must be placed in the matching range.
     */
    private static final int CODE_ACT_REPORT = 1;
    private static final int DELAY_ACT_REPORT = 10 * 1000;
    private static final int CODE_HEART = 2;
    private static final int DELAY_HEART = 5 * 1000;
    private static final int CODE_GET_SOCKET_URL = 3;
    private static final int DELAY_GET_SOCKET_URL = 5 * 1000;
    private static final int CODE_LOGIN_NO_RESPONSE = 5;
    private static final int DELAY_LOGIN_NO_RESPONSE = 15 * 1000;
    private static final int CODE_REAL_NAME_AUTHENTICATION_TIME_TIMEOUT = 6;
    private static final int DELAY_REAL_NAME_AUTHENTICATION_TIMEOUT = 15 * 1000;
    /**
     * heartCount is set to 1 on open, rises by one per heartbeat tick and falls by one per heart
     * reply; with no replies the twelfth tick after login lifts it to 13 and forces a reconnect,
     * about 60 seconds at one tick per 5 seconds.
     */
    private static final int HEART_MAX_TIMES = 12;
    private static final int CODE_RECONNECT = 4;
    private static XMAntiAddictionSocketManager instance = null;
    /**
     * One-shot waiters run on the next valid login reply; the copy-on-write list lets a waiter
     * unregister itself while the list is being iterated.
     */
    private final CopyOnWriteArrayList<IAuthenticationCallback> callbackList = new CopyOnWriteArrayList<>();
    /**
     * Request ids of real-name checks still awaiting a reply; a reply whose reqID is absent here
     * is ignored.
     */
    private final CopyOnWriteArrayList<String> messageIdList = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so every timer below fires on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_HEART:
                    // Removing first leaves exactly one heartbeat pending once sendHeartMsg
                    // schedules the next.
                    mHandler.removeMessages(CODE_HEART);
                    heartCount++;
                    if (heartCount > HEART_MAX_TIMES) {
                        prepareToConnectSocket();
                        return;
                    }
                    sendHeartMsg();
                    break;
                case CODE_ACT_REPORT:
                    // Sends a report and schedules the next, keeping a 10-second loop until
                    // closeSocket removes it.
                    sendActReportMsg(false);
                    break;
                case CODE_GET_SOCKET_URL:
                    mHandler.removeMessages(CODE_GET_SOCKET_URL);
                    prepareToConnectSocket();
                    break;
                case CODE_REAL_NAME_AUTHENTICATION_TIME_TIMEOUT:
                    // The timeout carries its request id, so that id is dropped and a late reply
                    // for it is ignored by handleMsgObject.
                    Object obj = msg.obj;
                    if (obj instanceof String) {
                        String msgId = (String) obj;
                        messageIdList.remove(msgId);
                    }
                    if (realNameAuthenticationCallback != null)
                        realNameAuthenticationCallback.onError();
                    break;
                case CODE_LOGIN_NO_RESPONSE:
                    mHandler.removeMessages(CODE_LOGIN_NO_RESPONSE);
                    mHandler.removeMessages(CODE_GET_SOCKET_URL);
                    prepareToConnectSocket();
                case CODE_RECONNECT:
                    mHandler.removeMessages(CODE_RECONNECT);
                    prepareToConnectSocket();
                    break;
                default:
                    break;
            }
        }
    };
    private IAntiAddictionCallback antiAddictionCallback;
    /**
     * Only the latest caller of realNameAuthentication is kept and receives results.
     */
    private IRealNameAuthenticationCallback realNameAuthenticationCallback;
    private int heartCount = 1;
    /**
     * IDLE permits reconnects from close, failure and address-fetch callbacks; any other value
     * stops them until prepareToConnectSocket sets IDLE again through closeSocket.
     */
    private CloseReason closeReason = CloseReason.IDLE;

    private XMAntiAddictionSocketManager() {
        // Field initializers, including appLifeCallback declared further down, run before this
        // body, so the callback registered here is already set.
        XMActivityLifecycleMonitor.addAppLifeCallback(appLifeCallback);
    }

    /**
     * Double-checked creation: only the first caller past both null checks builds the instance,
     * and later calls skip the lock.
     */
    public static XMAntiAddictionSocketManager getInstance() {
        if (instance == null) {
            synchronized (XMAntiAddictionSocketManager.class) {
                if (instance == null) {
                    instance = new XMAntiAddictionSocketManager();
                }
            }

        }
        return instance;
    }

    private void closeSocket(CloseReason closeReason) {
        // Set the reason before closing so the listener callbacks fired by this close already see
        // it. Removing all messages cancels heartbeat, reports, retries and timeouts together; a
        // reconnect (IDLE) removes codes 1 to 5 only and keeps a pending real-name timeout (6).
        this.closeReason = closeReason;
        if (closeReason == CloseReason.IDLE) {
            for (int code = CODE_ACT_REPORT; code <= CODE_LOGIN_NO_RESPONSE; code++)
                mHandler.removeMessages(code);
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        XMWebSocketManager.getInstance().closeSocket("anti_addiction");
    }

    private void connectSocket(String url) {
        printLog("开始连接长连接:");
        XMWebSocketManager.getInstance().connectSocket("anti_addiction", url, new IXMWebSocketListener() {
            @Override
            public void onOpen() {
                // A fresh connection restarts the unanswered-heartbeat count before login is
                // attempted.
                heartCount = 1;
                printLog("连接成功:");
                // The login frame also arms a 15-second timeout that reconnects unless a valid
                // login reply removes it.
                sendLoginMsg();
            }

            @Override
            public synchronized void onMessage(String message) {
                // A frame arriving after a logout or background close is not processed; the socket
                // is closed again with the same reason.
                if (closeReason != CloseReason.IDLE) {
                    closeSocket(closeReason);
                    return;
                }
                try {
                    JSONObject data = new JSONObject(message);
                    String type = data.optString("type");
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (TextUtils.equals(SOCKET_LOGIN_RESPONSE, type)) {
                        // A login reply without data or with valid false counts as a failed login
                        // and restarts the whole fetch-and-connect cycle.
                        if (jsonObject == null || !jsonObject.optBoolean("valid")) {
                            prepareToConnectSocket();
                            return;
                        }
                        printLog("认证成功: = " + message);
                        mHandler.removeMessages(CODE_LOGIN_NO_RESPONSE);
                        // Heartbeats start at once; behaviour reports start 10 seconds later
                        // because the first call only schedules.
                        sendHeartMsg();
                        sendActReportMsg(true);
                        handleMsgObject(type, jsonObject);
                        // Waiters run on the UI thread, each sending the real-name check it holds.
                        XMAppHandlerUtil.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (IAuthenticationCallback callback : callbackList) {
                                    callback.onSuccess();
                                }
                            }
                        });
                    } else if (TextUtils.equals(type, SOCKET_HEART_RESPONSE)) {
                        // Each reply cancels one tick's increment, keeping the count near 1 while
                        // the server answers.
                        heartCount--;
                        printLog("心跳: ");
                    } else if (TextUtils.equals(type, SOCKET_ACT_REPORT_RESPONSE)) {
                        printLog("用户行为上报: = " + message);
                        handleMsgObject(type, jsonObject);
                    } else if (TextUtils.equals(type, SOCKET_REAL_NAME_RESPONSE)) {
                        printLog("实名认证: = " + message);
                        handleMsgObject(type, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosed() {
                printLog("连接关闭:");
                // Only an IDLE close reconnects; closes caused by logout or backgrounding end
                // here.
                if (closeReason == CloseReason.IDLE)
                    prepareToConnectSocket();
            }

            @Override
            public void onFailure() {
                printLog("连接失败:");
                if (closeReason == CloseReason.IDLE)
                    prepareToConnectSocket();
            }
        });
    }

    /**
     * Reads the reply fields and dispatches on the UI thread: real-name replies go to the
     * real-name callback, every other type to the anti-addiction callback.
     */
    private void handleMsgObject(final String type, final JSONObject jsonObject) {
        XMAppHandlerUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply without a data object leaves jsonObject null; the resulting exception is
                // caught below and the reply is dropped.
                try {
                    String status = jsonObject.optString("status");
                    String overTime = jsonObject.optString("overtime");
                    String reqId = jsonObject.optString("reqID");
                    long totalTime = jsonObject.optLong("totalTime");
                    long onlineTime = jsonObject.optLong("onlineTime");
                    AntiAddictionMsg msg = new AntiAddictionMsg();
                    msg.setStatus(status);
                    msg.setOverTime(overTime);
                    msg.setTotalTime(totalTime);
                    msg.setOnlineTime(onlineTime);
                    if (TextUtils.equals(type, SOCKET_REAL_NAME_RESPONSE)) {
                        // Replies for unknown or timed-out ids are ignored; a match consumes the
                        // id and cancels the pending timeout.
                        if (!messageIdList.contains(reqId)) {
                            return;
                        }
                        messageIdList.remove(reqId);
                        mHandler.removeMessages(CODE_REAL_NAME_AUTHENTICATION_TIME_TIMEOUT);
                        if (realNameAuthenticationCallback == null) {
                            return;
                        }
                        // The msg text is copied into the result only when status is 5.
                        if (TextUtils.equals(status, "5")) {
                            msg.setMsg(jsonObject.optString("msg"));
                        }
                        realNameAuthenticationCallback.onSuccess(msg);
                    } else {
                        if (antiAddictionCallback == null) {
                            return;
                        }
                        antiAddictionCallback.onMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void printLog(String msg) {
    }

    /**
     * Ignores null and duplicates, so a waiter is called at most once per login success.
     */
    private void register(IAuthenticationCallback callback) {
        if (callback == null) {
            return;
        }
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    /**
     * With isFirstSend true nothing is sent now; either way the next report is scheduled 10
     * seconds ahead, and each scheduled tick calls back with false.
     */
    private void sendActReportMsg(boolean isFirstSend) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", SOCKET_ACT_REPORT_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isFirstSend) {
            sendCommonSocketMsg(jsonObject);
        }
        Message message = mHandler.obtainMessage();
        message.what = CODE_ACT_REPORT;
        mHandler.sendMessageDelayed(message, DELAY_ACT_REPORT);
    }

    private void sendCommonSocketMsg(JSONObject jsonObject) {
        XMWebSocketManager.getInstance().socketFlush("anti_addiction", jsonObject);
    }

    private void sendHeartMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", SOCKET_HEART_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommonSocketMsg(jsonObject);
        Message message = mHandler.obtainMessage();
        message.what = CODE_HEART;
        mHandler.sendMessageDelayed(message, DELAY_HEART);
    }

    /**
     * Sent only over an open connection; the reqID lets handleMsgObject match the reply to this
     * request.
     */
    private void sendIdentityCheckMsg(String name, String identityCardNum, String messageId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", SOCKET_REAL_NAME_REQUEST);
            JSONObject data = new JSONObject();
            data.put("name", name);
            data.put("idNum", identityCardNum);
            data.put("reqID", messageId);
            jsonObject.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommonSocketMsg(jsonObject);
    }

    private void sendLoginMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", SOCKET_LOGIN_REQUEST);
            JSONObject loginData = new JSONObject();
            // The login payload is the app's common parameters plus platformId, with null values
            // sent as empty strings because putting null would drop the key.
            Map<String, String> commonParam = XMParam.getAppCommonParamMap();
            commonParam.put("platformId", XMParamFade.getCustomParams().getPlatformId());
            for (String key : commonParam.keySet()) {
                String value = commonParam.get(key);
                if (value == null)
                    value = "";
                loginData.put(key, value);
            }
            jsonObject.put("data", loginData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendCommonSocketMsg(jsonObject);
        // Armed after each login frame; a valid login reply removes it, otherwise it fires after
        // 15 seconds and reconnects.
        Message message = mHandler.obtainMessage();
        message.what = CODE_LOGIN_NO_RESPONSE;
        mHandler.sendMessageDelayed(message, DELAY_LOGIN_NO_RESPONSE);
    }

    private void unregister(IAuthenticationCallback callback) {
        if (callback == null) {
            return;
        }
        if (callbackList.contains(callback)) {
            callbackList.remove(callback);
        }
    }

    /**
     * 登录
     */
    public void onLogin(IAntiAddictionCallback antiAddictionCallback) {
        // Without an accid the callback is stored but no connection is started.
        this.antiAddictionCallback = antiAddictionCallback;
        prepareToConnectSocket();
    }

    /**
     * 登出
     */
    public void onLogout() {
        // Pending real-name ids and waiters are cleared first, so a late reply or login success
        // finds nothing to act on; LOGOUT then blocks reconnects, including the ones foregrounding
        // would start.
        messageIdList.clear();
        callbackList.clear();
        closeSocket(CloseReason.LOGOUT);
    }

    /**
     * Set while an address fetch is in flight and cleared by both fetch callbacks, which lets the
     * next prepareToConnectSocket call through.
     */
    private boolean loadingSocketUrl;

    /**
     * A no-op without an accid or while an address fetch is in flight. Closing with IDLE keeps
     * reconnects allowed and clears every queued message but a real-name timeout.
     */
    public synchronized void prepareToConnectSocket() {
        if (XMStringUtil.isEmpty(XMParam.getAccid())) {
            return;
        }
        if (loadingSocketUrl) {
            return;
        }
        loadingSocketUrl = true;
        closeSocket(CloseReason.IDLE);
        printLog("开始获取长连接地址");
        // Both results are checked against closeReason because a logout or background close may
        // happen while the fetch runs.
        AntiAddictionModel.fetchSocketAddress(new AntiAddictionModel.Callback() {
            @Override
            public void onFail() {
                loadingSocketUrl = false;
                printLog("长连接地址获取失败");
                if (closeReason != CloseReason.IDLE)
                    return;
                // A failed fetch retries after 5 seconds through CODE_GET_SOCKET_URL.
                Message message = mHandler.obtainMessage();
                message.what = CODE_GET_SOCKET_URL;
                mHandler.sendMessageDelayed(message, DELAY_GET_SOCKET_URL);
            }

            @Override
            public void onSuccess(String serverUrl) {
                loadingSocketUrl = false;
                printLog("长连接地址获取成功");
                if (closeReason != CloseReason.IDLE)
                    return;
                connectSocket(serverUrl);
            }
        });
    }

    public void realNameAuthentication(final String name, final String identityCardNum,
                                       IRealNameAuthenticationCallback realNameAuthenticationCallback) {
        this.realNameAuthenticationCallback = realNameAuthenticationCallback;
        // The current time in milliseconds serves as the request id the server echoes back as
        // reqID.
        final String msgId = String.valueOf(System.currentTimeMillis());
        messageIdList.add(msgId);
        // Only one timeout is pending at a time: a new request replaces the previous one's, and
        // after 15 seconds without a matching reply the callback gets onError.
        mHandler.removeMessages(CODE_REAL_NAME_AUTHENTICATION_TIME_TIMEOUT);
        Message message = mHandler.obtainMessage();
        message.what = CODE_REAL_NAME_AUTHENTICATION_TIME_TIMEOUT;
        message.obj = msgId;
        mHandler.sendMessageDelayed(message, DELAY_REAL_NAME_AUTHENTICATION_TIMEOUT);
        // When connected the check is sent at once; while connecting it only waits, and any other
        // state first starts a connection.
        int state = XMWebSocketManager.getInstance().getSocketState("anti_addiction");
        // 2: 已连接, 1: 连接中
        if (state == 2) {
            sendIdentityCheckMsg(name, identityCardNum, msgId);
            return;
        } else if (state != 1) {
            prepareToConnectSocket();
        }
        // The waiter sends the check on the next valid login reply only if its id has not timed
        // out, then unregisters itself.
        register(new IAuthenticationCallback() {
            @Override
            public void onSuccess() {
                if (messageIdList.contains(msgId)) {
                    sendIdentityCheckMsg(name, identityCardNum, msgId);
                }
                unregister(this);
            }
        });
    }

    /**
     * Foregrounding reconnects and backgrounding closes, except after logout, which leaves the
     * socket down until onLogin.
     */
    private XMActivityLifecycleMonitor.AppLifeCallback appLifeCallback = new XMActivityLifecycleMonitor.AppLifeCallback() {
        @Override
        public void onAppForeground(Activity activity) {
            if (closeReason != CloseReason.LOGOUT) {
                prepareToConnectSocket();
            }
        }

        @Override
        public void onAppBackground(Activity activity) {
            if (closeReason != CloseReason.LOGOUT) {
                // Backgrounding stops reconnects until the next foreground; registered waiters
                // stay in place and send their checks after that reconnect's login.
                closeSocket(CloseReason.ON_APP_BACKGROUND);
            }
        }

        @Override
        public void tryTriggerAppForeground() {

        }
    };

}
