/*
 * Routes a WebView's JavaScript calls to native objects grouped by namespace. init exposes
 * mInnerJsInterface as "_SHBridge" and registers the built-in "SHBridge" group. A page posts JSON
 * whose "method" is "group.name", and postMessage uses reflection to invoke a public method taking
 * a JSONObject, or a JSONObject and a CompletionHandler for asynchronous replies. Pages also
 * register named callbacks through registerMethodAsync, which native lifecycle, network,
 * visibility and download events later look up to push data through SHBridge.handle. destroy drops
 * the EventNotifier and download-listener registrations taken earlier.
 */
package com.quaritor.business.nativeh5.dsbridge;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.quaritor.business.nativeh5.dsbridge.constants.DsBridgeConstants;
import com.xm.xmcommon.XMParam;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApkDownloadManager;
import unnamed.AppGlobals;
import unnamed.DownloadInfo;
import unnamed.DownloadStatusListener;
import unnamed.EventMessage;
import unnamed.EventNotifier;

/**
 * APP和H5的交互类
 * 封装了底层交互细节
 */
public class SHBridgeHelper implements Observer {
    /**
     * The only object handed to the WebView directly; every page call enters through its
     * postMessage.
     */
    private InnerJavascriptInterface mInnerJsInterface = new InnerJavascriptInterface();
    /**
     * Namespace to handler object; adding under an existing namespace replaces the earlier object.
     */
    private Map<String, Object> mJSNamespaceInterfaces = new HashMap<>();
    private WebView mWebView;
    /**
     * Method name to the page's callback names; registering the same name again replaces the
     * earlier entry.
     */
    private Map<String, CallInfo> mMapRegisterMethod = Collections.synchronizedMap(new HashMap<>());

    // 存储代理层内部接口
    @Keep
    private void addInternalJavascriptObject() {
        // Registered under "SHBridge", so pages reach these methods through postMessage as
        // "SHBridge.hasNativeMethod" and "SHBridge.registerMethodAsync".
        addJavascriptObject(new Object() {

            @Keep
            @JavascriptInterface
            public JSONObject hasNativeMethod(JSONObject info) {
                // Repeats postMessage's lookup without invoking anything: a public method with the
                // given name taking (JSONObject, CompletionHandler) or else (JSONObject), which
                // from API 17 must also carry @JavascriptInterface. It replies {"have":
                // true|false}; for example, target "SHBridge.registerMethodAsync" gives true,
                // while an unknown group gives false.
                String jsMethodFullName = info.optString("target").trim();
                String jsMethodGroupName = parseSchema(jsMethodFullName)[0];
                String jsMethodMethodName = parseSchema(jsMethodFullName)[1];

                Object groupInterface = mJSNamespaceInterfaces.get(jsMethodGroupName);
                boolean result = false;
                if (groupInterface != null) {
                    Class<?> clz = groupInterface.getClass();
                    Method method = null;
                    try {
                        method = clz.getMethod(jsMethodMethodName, JSONObject.class, CompletionHandler.class);
                    } catch (Exception e) {
                        try {
                            method = clz.getMethod(jsMethodMethodName, JSONObject.class);
                        } catch (Exception ignored) {
                        }
                    }
                    if (method != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            result = true;
                        } else {
                            JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
                            if (annotation != null) {
                                result = true;
                            } else {
                                result = false;
                            }
                        }
                    }
                }
                JSONObject ret = new JSONObject();
                try {
                    ret.put("have", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            /**
             * 异步回调，只注册H5端方法供native调用，不需要等待H5的返回
             */
            @Keep
            @JavascriptInterface
            public void registerMethodAsync(JSONObject jsonObject) {
                // Expects {"params": {"msg": name}, "callback", "failCallback"}. "params" must be
                // present because msg is read from it without a null check, and an empty name
                // stores nothing.
                JSONObject params = jsonObject.optJSONObject("params");
                String method = params.optString("msg").trim();
                String callback = jsonObject.optString("callback");
                String failCallback = jsonObject.optString("failCallback");

                if (!TextUtils.isEmpty(method)) {
                    // 缓存注册好的函数回调
                    CallInfo info = new CallInfo();
                    info.setCallback(callback);
                    info.setFailCallback(failCallback);
                    mMapRegisterMethod.put(method, info);

                    // Download events are forwarded only after a page registers "downloadingApp";
                    // the listener is added at most once per helper.
                    if ("downloadingApp".equals(method)) {
                        registerAppDownloadListener();
                    }
                }
            }
        }, "SHBridge");
    }

    /**
     * H5异步调用，回调
     */
    private void evaluateComplete(Object value, String callback) {
        // Success reply for an asynchronous call, sent to SHBridge.handle; an empty callback sends
        // nothing, and a null value leaves "data" out because JSONObject.put removes a key given
        // null.
        try {
            JSONObject result = new JSONObject();
            if (!TextUtils.isEmpty(callback)) {
                result.put("callback", callback);
                result.put("code", DsBridgeConstants.CODE_SUCCESS);
                result.put("message", "success");
                result.put("data", value);
                String jsScript = String.format("javascript:SHBridge.handle(%s)", result.toString());

                if (AppGlobals.debugMode) {
                    Log.d("JsApi", " evaluateComplete(" + jsScript + ")");
                }
                evaluateJavascript(jsScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5调用失败回调
     */
    private void evaluateFaile(String failCallback, String code) {
        // The string passed as code is sent as "message", while "code" is always CODE_FAILE;
        // nothing is sent when failCallback is empty.
        try {
            JSONObject result = new JSONObject();
            if (!TextUtils.isEmpty(failCallback)) {
                result.put("code", DsBridgeConstants.CODE_FAILE);
                result.put("failCallback", failCallback);
                result.put("message", code);
                String jsScript = String.format("javascript:SHBridge.handleErr(%s)", result.toString());
                evaluateJavascript(jsScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5异步调用，回调
     */
    private void evaluateIdiom(Object value, String callback) {
        // Calls the page's function directly with the value's string form inserted: callback
        // "onDone" and value 42 give "javascript:onDone(42)". A string value is inserted without
        // quotes, so callers must pass text that is valid script.
        try {
            if (!TextUtils.isEmpty(callback)) {
                String jsScript = "javascript:" + callback + "(" + value + ")";
                evaluateJavascript(jsScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 内部的js调用实现类
    class InnerJavascriptInterface {
        /**
         * JS调用入口，按method分发到已注册的接口方法
         */
        @Keep
        @JavascriptInterface
        public String postMessage(String methodString) {
            // Every path returns a JSON string that starts as the "method undefined" default and
            // becomes a success only once a method is found and invoked. Malformed JSON lands in
            // the outer catch and returns the default.
            Object ret = null;
            JSONObject defaultResult = getDefault();
            try {
                JSONObject jsonObject = new JSONObject(methodString);
                String jsMethodFullName = jsonObject.optString("method");


                // The whole message, including "method" and "callback", is passed to the target
                // method as its JSONObject argument.
                String jsMethodGroupName = parseSchema(jsMethodFullName.trim())[0];
                String jsMethodMethodName = parseSchema(jsMethodFullName.trim())[1];
                boolean isAsync = false;

                Object groupInterface = mJSNamespaceInterfaces.get(jsMethodGroupName);
                if (groupInterface == null) {
                    return defaultResult.toString();
                }
                // 查找带回调的异步方法，否则查找同步方法
                Method objectMethod = null;
                Class<?> clz = groupInterface.getClass();
                try {
                    // The two-argument form is tried first, so a name that has both signatures is
                    // always called asynchronously.
                    objectMethod = clz.getMethod(jsMethodMethodName, JSONObject.class, CompletionHandler.class);
                    isAsync = true;
                } catch (Exception e) {
                    try {
                        objectMethod = clz.getMethod(jsMethodMethodName, JSONObject.class);
                    } catch (Exception ignored) {
                    }
                }
                // 方法不存在，返回默认值
                if (objectMethod == null) {
                    return defaultResult.toString();
                }

                // 注解不对，返回默认值
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Below API 17 this check is skipped, the same as in hasNativeMethod.
                    JavascriptInterface annotation = objectMethod.getAnnotation(JavascriptInterface.class);
                    if (annotation == null) {
                        return defaultResult.toString();
                    }
                }

                objectMethod.setAccessible(true);

                try {
                    if (AppGlobals.debugMode) {
                        Log.d("JsApi", "postMessage:" + jsonObject);
                    }
                    if (!isAsync) {
                        // Synchronous path: the return value becomes "data". If the method throws,
                        // the catch below returns the unchanged default, because the success
                        // fields are only added after invoke returns.
                        ret = objectMethod.invoke(groupInterface, jsonObject);
                        defaultResult.put("code", DsBridgeConstants.CODE_SUCCESS);
                        defaultResult.put("message", "success");
                        defaultResult.put("data", ret);
                        return defaultResult.toString();
                    } else {
                        // Asynchronous calls need a "callback" key; if it is missing, getString
                        // throws, the catch returns the default and the method is never invoked.
                        final String cb = jsonObject.getString("callback");

                        Method finalObjectMethod = objectMethod;
                        Runnable call = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // complete goes to SHBridge.handle with the saved callback,
                                    // completeIdom calls that callback directly, and faile goes to
                                    // SHBridge.handleErr using the message's own "failCallback".
                                    // Exceptions from the method are only printed.
                                    finalObjectMethod.invoke(groupInterface, jsonObject, new CompletionHandler() {
                                        @Override
                                        public void complete() {
                                            evaluateComplete(null, cb);
                                        }

                                        @Override
                                        public void complete(final Object retValue) {
                                            evaluateComplete(retValue, cb);
                                        }

                                        @Override
                                        public void completeIdom(Object retValue) {
                                            evaluateIdiom(retValue, cb);
                                        }

                                        @Override
                                        public void setProgressData(Object value) {

                                        }

                                        @Override
                                        public void faile(String value) {
                                            evaluateFaile(jsonObject.optString("failCallback"), value);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // do in ui thread
                        mMainHandler.post(call);

                        // The call is always queued, even from the main thread, so this success
                        // (without "data") returns before the method runs; the real result reaches
                        // the page later through the callback.
                        defaultResult.put("code", DsBridgeConstants.CODE_SUCCESS);
                        defaultResult.put("message", "success");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return defaultResult.toString();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return defaultResult.toString();
        }
    }// end inner class

    /**
     * Splits at the last dot: "a.b.c" gives group "a.b" and method "c". A name without a dot gives
     * group "" with the whole name as the method, which resolves against the empty namespace.
     */
    private String[] parseSchema(String jsMethodFullName) {
        String jsMethodGroupName = "";
        String jsMethodMethodName = jsMethodFullName;

        int splitPos = jsMethodFullName.lastIndexOf('.');
        if (splitPos != -1) {
            jsMethodGroupName = jsMethodFullName.substring(0, splitPos);
            jsMethodMethodName = jsMethodFullName.substring(splitPos + 1);
        }
        return new String[]{jsMethodGroupName, jsMethodMethodName};
    }

    /**
     * A new object on every call, because postMessage adds success fields to it.
     */
    private JSONObject getDefault() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", DsBridgeConstants.CODE_METHOD_UNDEFINED);
            result.put("message", "method undefined");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs asynchronous bridge methods and any scripts sent from other threads.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before the page calls the bridge, because every script evaluation uses mWebView. It
     * also appends " _SHBridge_android" to the user agent and subscribes to EventNotifier, which
     * destroy reverses.
     */
    public void init(final WebView webView) {
        mWebView = webView;
        addInternalJavascriptObject();
        mWebView.addJavascriptInterface(mInnerJsInterface, "_SHBridge");

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setUserAgentString(webSettings.getUserAgentString() + " _SHBridge_android");

        EventNotifier.getInstance().addObserver(this);
    }


    /**
     * A null namespace is stored as "", the same group parseSchema yields for names without a dot;
     * a null object is ignored.
     */
    public void addJavascriptObject(Object object, String nameSpace) {
        if (nameSpace == null) {
            nameSpace = "";
        }
        if (object != null) {
            mJSNamespaceInterfaces.put(nameSpace, object);
        }
    }


    /**
     * Page registrations stay in mMapRegisterMethod; only the event and download subscriptions are
     * released.
     */
    public void destroy() {
        EventNotifier.getInstance().deleteObserver(this);
        unRegisterAppDownloadListener();
    }


    /**
     * java执行JS代码
     */
    public void evaluateJavascript(final String jsScript) {
        if (AppGlobals.debugMode) {
            Log.d("JsApi", " evaluateJavascript(" + jsScript + ")");
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _evaluateJavascript(jsScript);
            }
        });
    }


    /**
     * 运行在主线程
     */
    private void _evaluateJavascript(String jsScript) {
        // From API 19 the script runs through evaluateJavascript and its result is ignored; older
        // releases load the same javascript: string as a URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(jsScript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            mWebView.loadUrl(jsScript);
        }

    }


    private void runOnMainThread(Runnable runnable) {
        // On the main thread the script runs at once, before this method returns; on any other
        // thread it is queued and runs later.
        if (Looper.getMainLooper() != Looper.myLooper()) {  //除主线程外的其他线程才使用消息队列机制
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }


    /**
     * 统一的接口供C2J调用
     */
    @Override
    public void update(Observable o, Object arg) {
        // Type 1 sends {"status": XMParam.getNetwork()} to the "networkChange" registration. Type
        // 4 with a Boolean payload fires "appDidAppear" when true or "appDisAppear" when false,
        // without data. Names the page never registered send nothing, because registerCallback
        // ignores a null CallInfo.
        if (arg == null || !(arg instanceof EventMessage)){
            return;
        }

        EventMessage msg = (EventMessage) arg;
        switch (msg.type) {
            case 1:
                CallInfo info = mMapRegisterMethod.get("networkChange");
                JSONObject res = new JSONObject();
                try {
                    res.put("status", XMParam.getNetwork());
                    registerCallback(info, res);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                if (msg.payload instanceof Boolean) {
                    CallInfo callInfo = mMapRegisterMethod.get(((Boolean) msg.payload) ? "appDidAppear" : "appDisAppear");
                    registerCallback(callInfo, null);
                }
                break;
        }
    }

    ////////////////////////app下载监听 start////////////////////////
    private MyAppDownloadListener appDownloadListener;

    /**
     * 注册app下载监听
     */
    private void registerAppDownloadListener() {
        // 只注册一次
        if (appDownloadListener == null) {
            // Created at most once per helper, so repeated "downloadingApp" registrations add no
            // duplicate listeners.
            appDownloadListener = new MyAppDownloadListener();
            ApkDownloadManager downloadManager = ApkDownloadManager.getInstance();
            if (appDownloadListener != null && !downloadManager.listeners.contains(appDownloadListener)) {
                downloadManager.listeners.add(appDownloadListener);
            }
        }
    }

    /**
     * 解注册app下载监听
     */
    private void unRegisterAppDownloadListener() {
        // The field is never cleared, so after destroy a later registerAppDownloadListener call on
        // the same helper does not add the listener back.
        if (appDownloadListener != null) {
            ApkDownloadManager downloadManager = ApkDownloadManager.getInstance();
            if (appDownloadListener != null && downloadManager.listeners.contains(appDownloadListener)) {
                downloadManager.listeners.remove(appDownloadListener);
            }
        }
    }

    /**
     * app下载监听
     */
    class MyAppDownloadListener implements DownloadStatusListener {
        /**
         * Every stage is sent the same way, so the page tells stages apart by "status" and not by
         * which callback fired.
         */
        @Override
        public void onStart(DownloadInfo info) {
            notifyJs(info);
        }

        @Override
        public void onProgress(DownloadInfo info) {
            notifyJs(info);
        }

        @Override
        public void onSuccess(DownloadInfo info) {
            notifyJs(info);
        }

        @Override
        public void onFailure(DownloadInfo info) {
            notifyJs(info);
        }

        @Override
        public void onInstallFinish(DownloadInfo info) {
            notifyJs(info);
        }

        // 下载状态通知到js
        private void notifyJs(DownloadInfo downloadInfo) {
            // A null errorMessage leaves "errorMsg" out, and nothing is sent if the page never
            // registered "downloadingApp".
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pkgName", downloadInfo.packageName);
                jsonObject.put("status", downloadInfo.status);
                jsonObject.put("progress", downloadInfo.progress);
                jsonObject.put("errorMsg", downloadInfo.errorMessage);
                CallInfo registerMethodInfo = mMapRegisterMethod.get("downloadingApp");
                registerCallback(registerMethodInfo, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    ////////////////////////app下载监听 end////////////////////////

    public void registerCallback(String target, JSONObject jsonObject) {
        // Lets native code fire a page registration by name, for example
        // registerCallback("networkChange", data); unknown names are ignored.
        final CallInfo info = mMapRegisterMethod.get(target);
        registerCallback(info, jsonObject);
    }

    /**
     * Unlike evaluateComplete, the payload carries both registered callback names, and "data" is
     * omitted when jsonObject is null. Entries stay in the map after firing, so a name can fire
     * any number of times.
     */
    private void registerCallback(final CallInfo info, JSONObject jsonObject) {
        if (info == null) {
            return;
        }

        try {
            JSONObject result = new JSONObject();

            result.put("code", DsBridgeConstants.CODE_SUCCESS);
            result.put("message", "success");
            result.put("data", jsonObject);
            result.put("callback", info.getCallback());
            result.put("failCallback", info.getFailCallback());

            String jsScript = String.format("javascript:SHBridge.handle(%s)", result.toString());
            evaluateJavascript(jsScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hosting screen must forward its pause and resume here for "viewDisAppear" and
     * "viewDidAppear" to reach the page.
     */
    public void onPause() {
        final CallInfo info = mMapRegisterMethod.get("viewDisAppear");
        registerCallback(info, null);
    }

    public void onResume() {
        final CallInfo info = mMapRegisterMethod.get("viewDidAppear");
        registerCallback(info, null);
    }

    /**
     * 监听用户数据更新
     */
    public void onUpdateUserInfo() {
        final CallInfo info = mMapRegisterMethod.get("onUpdateUserInfo");
        registerCallback(info, null);
    }

    /**
     * h5页面返回
     */
    public void onBackForH5() {
        // Fires the registration named "onBackFinish", which differs from this method's name.
        final CallInfo info = mMapRegisterMethod.get("onBackFinish");
        registerCallback(info, null);
    }

}
