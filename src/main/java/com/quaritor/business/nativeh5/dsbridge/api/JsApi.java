/*
 * Lets pages inside a WebView call native features through a JS bridge: each public method is
 * marked @JavascriptInterface and receives the page's JSON message, usually reading its arguments
 * from the nested "params" object. Methods ending in Sync either return a JSONObject to the caller
 * at once or return nothing. Async methods get a CompletionHandler and answer later through
 * complete or faile, though several never answer at all. Work that touches the UI is posted
 * through MainHandler, since bridge calls arrive on a background thread. Network calls build a
 * RequestConfig and go through ApiRequester or HttpManager, and a url must pass
 * DomainChecker.isTrustedUrl first.
 */
package com.quaritor.business.nativeh5.dsbridge.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quaritor.business.main.view.activity.MainActivity;
import com.quaritor.business.mine.bean.VipBean;
import com.quaritor.business.nativeh5.dsbridge.CompletionHandler;
import com.quaritor.business.nativeh5.view.activity.CommonH5Activity;
import com.quaritor.lscompress.R;
import com.xm.xmcommon.XMParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppGlobals;
import unnamed.ClickGuard;
import unnamed.ApiUrls;
import unnamed.UserProfile;
import unnamed.AccountManager;
import unnamed.BaseActivity;
import unnamed.EventNotifier;
import unnamed.AppInfoUtils;
import unnamed.AppFlags;
import unnamed.EventTracker;
import unnamed.ErrorReporter;
import unnamed.ModulePrefsStore;
import unnamed.SpUtils;
import unnamed.ToastUtil;
import unnamed.HttpManager;
import unnamed.ApiRequester;
import unnamed.RequestConfig;
import unnamed.TypedCallback;
import unnamed.HttpHelper;
import unnamed.LoginDialogManager;
import unnamed.VipInfoLoader;
import unnamed.ApkDownloadManager;
import unnamed.ApkDownloadListener;
import unnamed.DownloadInfo;
import unnamed.AppListHelper;
import unnamed.DomainChecker;
import unnamed.JsCallback;
import unnamed.JsFileCallback;
import unnamed.ParamResolver;
import unnamed.PictureSaver;
import unnamed.PermissionRequester;
import unnamed.PermissionCallback;
import unnamed.PollingReplyHolder;
import unnamed.ApkInstaller;
import unnamed.NotificationUtils;
import unnamed.WebPageView;
import unnamed.PayChannel;
import unnamed.AppNavigator;
import unnamed.Downloader;
import unnamed.MainHandler;
import unnamed.BitmapDecoder;
import unnamed.StatusBarUtils;
import unnamed.UrlUtils;
import unnamed.ActivityUtils;

/**
 * 提供给js调用的方法合集
 */
public class JsApi {

	/**
	 * h5注册时候的名称
	 */
    private String mStrPageId;

    /**
     * Host activity for every call that opens screens, shows dialogs or loading, asks for
     * permissions or finishes the page. showLoadingViewSync and hideLoadingViewSync cast it to
     * BaseActivity without a check, so those two calls need a BaseActivity host.
     */
    private Activity mActivity;

    /**
     * Each bridge is bound to one activity for its whole life, and all later navigation and UI
     * calls act on that activity.
     */
    public JsApi(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 获取页面标志
     */
    public String getPageId() {
        return mStrPageId;
    }

    /**
     * 消息通知：h5加载完成
     */
    @JavascriptInterface
    public void h5LoadFinishSync(JSONObject json) {
        // Sends notification type 11 to the EventNotifier singleton and ignores json.
        // startLoadingSync sends 10, so listeners can tell the two calls apart only by this
        // number.
        EventNotifier.getInstance().notifyType(11);
    }

    /**
     * 设置用户缓存数据
     * <p>
     * params:
     * "key":"防止重复数据1" 缓存key         （必传）
     * "value":"防止重复数据2"    缓存值           （必传）
     * "bindAccid":"是否绑定账户（1:是；0:否，默认否）"
     */
    @JavascriptInterface
    public void setCacheSync(JSONObject json) {
        try {
            // When params is absent, optJSONObject returns null and the next line throws a
            // NullPointerException. The catch below swallows it, so nothing is stored and the page
            // gets no error.
            JSONObject params = json.optJSONObject("params");
            String key = params.optString("key");
            String value = params.optString("value");
            String bindAccid = params.optString("bindAccid");
            // With bindAccid "1" and a logged-in user, the account id is appended to the key. For
            // example, key "theme" with account id 42 becomes "theme42", so each account has its
            // own entry. When logged out, the plain key is used even though binding was asked for.
            if ("1".equals(bindAccid) && AppFlags.isLoggedIn()) {
                key += AppFlags.getAccountId();
            }
            // Overwrites any earlier value under the same key. A missing "value" is stored as ""
            // because optString falls back to an empty string.
            ModulePrefsStore.getPrefs().putString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户缓存数据
     * <p>
     * params:
     * "key":"防止重复数据1"          （必传）
     * "bindAccid":"是否绑定账户（1:是；0:否，默认否）"
     */
    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject json) {
        // Returned even when reading fails, so a bad call yields an object without a "result" key
        // instead of an error.
        JSONObject jsonResult = new JSONObject();
        try {
            JSONObject params = json.optJSONObject("params");
            String key = params.optString("key");
            String bindAccid = params.optString("bindAccid");
            // The key must be built exactly as setCacheSync builds it, or reads miss. A value
            // saved with binding while logged in is not found after logout, because the suffix is
            // then dropped.
            if ("1".equals(bindAccid) && AppFlags.isLoggedIn()) {
                key += AppFlags.getAccountId();
            }
            // A key that was never stored gives "" rather than null.
            jsonResult.put("result", ModulePrefsStore.getPrefs().getString(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * 开始加载
     */
    @JavascriptInterface
    public void startLoadingSync(JSONObject json) {
        // Sends notification type 10 and ignores json; it pairs with the type 11 sent by
        // h5LoadFinishSync.
        EventNotifier.getInstance().notifyType(10);
    }

    /**
     * nativeRequest封装
     *
     * <p>
     * params:
     * "url":"接口url" 接口URL   （必传）
     * "params":"a=1&b=2" 接口要传的参数    （必传）
     * "needSecondAndRiskParams":false 是否要增加二级路径参数和风控参数（默认false不加）
     * "needEncryptRequest":false 请求参数是否要加密（默认false不加密）
     * "needDecryptResult":true 请求结果是否要解密（默认false不解密）
     * "contentType":"application/x-www-form-urlencoded"  入参类型（默认"application/x-www-form-urlencoded"，form、multipart/form-data分别对应HttpHelper中的参数typeForm、typeMultipart）
     * "encryptType":"1"或"2" 加密类型（默认2。1:json加密；2:paa8加密）
     */
    @JavascriptInterface
    public void nativeRequestAsync(JSONObject json, CompletionHandler handler) {
        // Each early exit reports a reason through handler when one is given and never reaches
        // ApiRequester. A null handler makes these failures silent.
        if (json == null) {
            if (handler != null) {
                handler.faile("传参为空");
            }
            return;
        }
        JSONObject params = json.optJSONObject("params");
        if (params == null) {
            if (handler != null) {
                handler.faile("params参数非JSON对象");
            }
            return;
        }

        String url = params.optString("url");
        // The request body comes as a query-style string such as "a=1&b=2", which ParamResolver
        // turns into a map further down.
        String requestParams = params.optString("params");
        boolean needEncryptRequest = params.optBoolean("needEncryptRequest", false);
        boolean needDecryptResult = params.optBoolean("needDecryptResult", false);
        // Defaults to true, so the request is sent as POST unless the page passes false.
        boolean postRequest = params.optBoolean("postRequest", true);
        String contentType = params.optString("contentType", "application/x-www-form-urlencoded");
        boolean needSecondAndRiskParams = params.optBoolean("needSecondAndRiskParams", false);
        int typeData;
        // Matching is exact. "application/json" without the charset suffix, or any other unknown
        // value, falls back to form encoding just like the default.
        if ("application/x-www-form-urlencoded".equals(contentType)) {
            typeData = HttpHelper.typeForm;
        } else if ("multipart/form-data".equals(contentType)) {
            typeData = HttpHelper.typeMultipart;
        } else if ("application/json; charset=utf-8".equals(contentType)) {
            typeData = HttpHelper.typeJson;
        } else {
            typeData = HttpHelper.typeForm;
        }
        // Below, 1 maps to "e_j" and 2 to "e_p". Any other number leaves the marker empty, so no
        // encryption is applied even when the page asked for it.
        int encryptType = params.optInt("encryptType", 2);

        // The host check runs before the params string is parsed. A rejected call fails with the
        // url echoed in its message.
        if (!DomainChecker.isTrustedUrl(url)) {
            if (handler != null) {
                handler.faile("接口host不在白名单内url: " + url);
            }
            return;
        }

        Map<String, String> paramsMap = ParamResolver.parseParams(requestParams);
        // A null map from ParamResolver ends the call with a parse failure and sends no request.
        if (paramsMap == null) {
            if (handler != null) {
                handler.faile("params参数解析异常");
            }
            return;
        }

        String encryptReq = "";
        String encryptRsp = "";
        // Request and response markers are chosen independently. For example, needEncryptRequest
        // false, needDecryptResult true and encryptType 1 give requestEncoding "" and
        // responseEncoding "e_j".
        if (needEncryptRequest) {
            encryptReq = encryptType == 1 ? "e_j" : (encryptType == 2 ? "e_p" : "");
        }
        if (needDecryptResult) {
            encryptRsp = encryptType == 1 ? "e_j" : (encryptType == 2 ? "e_p" : "");
        }

        String method = postRequest ? "POST" : "GET";
        RequestConfig.RequestConfigBuilder builder = new RequestConfig.RequestConfigBuilder();
        builder.url = url;
        builder.params = paramsMap;
        builder.method = method;
        builder.requestEncoding = encryptReq;
        builder.responseEncoding = encryptRsp;
        // App-level extra parameters are added only when needSecondAndRiskParams is true; it
        // defaults to false.
        builder.includeAppParams = needSecondAndRiskParams;
        RequestConfig requestConfig = builder.build();
		// JsCallback wraps handler so the response reaches the page. Only the early exits above
		// check handler for null; this call passes it along as it is.
		ApiRequester.execute(typeData, requestConfig, new JsCallback(handler));
    }

    /**
     * 应用内webView跳转底层方法
     *
     * @param json params:
     *             "url":"http://www.baidu.com" 打开链接的url      （必传）
     *             "barColor":"#111111" 标题栏背景色 （必传）
     *             "back":1    是否有返回按钮 （必传。0：没有；1：有）
     */
    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject json, CompletionHandler handler) {
        // Runs on the main thread through MainHandler. If params is missing, nothing opens and
        // handler is never called.
        MainHandler.getInstance().post(() -> {
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url", params.optString("url"));
                bundle.putString("title_bar_bg", params.optString("barColor"));
                // title_bar_back is true only when back is 0. An absent back also reads as 0 and
                // gives true, while 1 or any other number gives false.
                bundle.putBoolean("title_bar_back", params.optInt("back") == 0);
                Context context = mActivity;
                Intent intent = new Intent(context, CommonH5Activity.class);
                intent.putExtras(bundle);
                // The flag is needed only for contexts that are not activities. The field is typed
                // Activity, so a non-null value never takes this branch.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * 关闭etra内webView
     *
     * @param json 空
     */
    @JavascriptInterface
    public void goBackAsync(JSONObject json, CompletionHandler handler) {
        // Finishes the host activity on the main thread; json is ignored and handler is never
        // called.
        MainHandler.getInstance().post(() -> mActivity.finish());
    }

    /**
     * 获取基本信息
     *
     * @param json 空
     * @return nick:头像链接
     * image:昵称
     * istourists:是否游客身份（"1"-是，"0"-否）
     * ver:客户端版本号
     * isLogin:是否登录（"1"-是，"0"-否）
     * qid:渠道号
     * position:当前位置-省
     * city:当前位置-市
     * country:当前位置-县区
     * inviteCode:邀请码
     * pushStatus:是否系统推送开启（"1"-是，"0"-否）
     * isAccountBindWx:是否绑定微信（"1"-是，"0"-否）
     * verifyCode:可疑短信验证码开关状态（"1"-是，"0"-否）
     * isFirstOpen:是否首次打开应用（"1"-是，"0"-否）
     */
    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject json) {
        // Flags are sent as the strings "1" or "0". If a getter throws partway through, the keys
        // added so far are still returned and the rest are missing.
        JSONObject result = new JSONObject();
        try {
            AccountManager manager = AccountManager.getInstance(mActivity);

            //头像链接
            String avatarUrl = manager.getAvatarUrl();
            // The "nick" key carries the avatar URL and "image" carries the nickname, so pages
            // must read them under these key names.
            result.put("nick", avatarUrl);

            //昵称
            String nickname = manager.getNickname();
            result.put("image", nickname);

            //是否游客身份（"1"-是，"0"-否）
            boolean isGuestIdentity = manager.getCurrentIndex() == 0;
            result.put("istourists", isGuestIdentity ? "1" : "0");

            //客户端版本号
            String appVersionCode = XMParam.getAppVer();
            result.put("ver", appVersionCode);

            //是否登录（"1"-是，"0"-否）
            boolean login = AppFlags.isLoggedIn();
            result.put("isLogin", login ? "1" : "0");

            //渠道号
            String qid = XMParam.getCleanAppQid();
            result.put("qid", qid);

            //当前位置-省
            String province = XMParam.getProvince();
            result.put("position", province);

            //当前位置-市
            String city = XMParam.getCity();
            result.put("city", city);

            //当前位置-县区
            String district = XMParam.getDistrict();
            result.put("country", district);

            //邀请码
            String inviteCode = manager.getRefreshToken();
            result.put("inviteCode", inviteCode);

            //是否系统推送开启（"1"-是，"0"-否）
            boolean pushStatus = NotificationUtils.isNotificationEnabled(mActivity);
            result.put("pushStatus", pushStatus ? "1" : "0");

            //是否绑定微信（"1"-是，"0"-否）
            boolean msgWeChat = false;
            // With no account the flag stays "0". Otherwise the profile at entry 2 decides, and a
            // non-null entry means bound.
            if (manager.account != null) {
                UserProfile wxAccount = manager.account.getProfiles().get(2);
                msgWeChat = wxAccount != null;
            }
            result.put("isAccountBindWx", msgWeChat ? "1" : "0");

            //可疑短信验证码开关状态（"1"-是，"0"-否）
            boolean isSuspiciousMsgVerify = SpUtils.getBoolean("polling_verify_code_onff", false);
            result.put("verifyCode", isSuspiciousMsgVerify ? "1" : "0");

            //是否首次打开应用（"1"-是，"0"-否）
            boolean isFirstOpen = AppInfoUtils.isFirstOpen();
            result.put("isFirstOpen", isFirstOpen ? "1" : "0");

            manager.getCurrentProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断权限管理
     */
    @JavascriptInterface
    public JSONObject hasPermissionsSync(JSONObject json) {
        // Delegates entirely: the reply is whatever PermissionRequester.checkPermissions builds
        // from the host activity and the raw json.
        return PermissionRequester.checkPermissions(mActivity, json);
    }

    /**
     * 获取顶部状态栏高度
     *
     * @return height:高度   不区分android/ios
     */
    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            // Measures with the application context from AppGlobals rather than mActivity. The
            // height is put as a number, not as a string.
            int statusBarHeight = StatusBarUtils.getBarHeight(AppGlobals.context);
            result.put("height", statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取网络状态
     *
     * @return status:网络状态
     */
    @JavascriptInterface
    public JSONObject getNetworkStatusSync(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            // Passes the value from XMParam.getNetwork through unchanged under "status".
            result.put("status", XMParam.getNetwork());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 登录方法封装
     */
    @JavascriptInterface
    public void goToViewLoginSync(JSONObject json) {
        // Shows the login dialog on the main thread. gotoMainSync, by contrast, calls AppNavigator
        // directly on the bridge thread.
        MainHandler.getInstance().post(() -> {
            LoginDialogManager.getInstance().showLoginDialog(mActivity);
        });
    }

    /**
     * 去首页
     */
    @JavascriptInterface
    public void gotoMainSync(JSONObject json) {
        // Called directly without MainHandler, so AppNavigator.openHomePage runs on the calling
        // thread.
        AppNavigator.openHomePage(mActivity);
    }

    /**
     * 显示loading
     */
    @JavascriptInterface
    public void showLoadingViewSync(JSONObject json) {
        ((BaseActivity) mActivity).showDefaultLoading();
    }

    /**
     * 隐藏loading
     */
    @JavascriptInterface
    public void hideLoadingViewSync(JSONObject json) {
        ((BaseActivity) mActivity).dismissLoading();
    }

    /**
     * 应用宝APP下载
     * <p>
     * params:
     * "url":"下载链接"         （必传）
     * "pkg":"包名"           （必传）/String
     */
    @JavascriptInterface
    public void downloadAppAsync(JSONObject json, CompletionHandler handler) {
        // Any exception, including a missing params object, is printed and dropped, and handler is
        // never called. Outcomes are reported through ApkDownloadManager and the download listener
        // instead.
        try {
            JSONObject params = json.optJSONObject("params");
            DownloadInfo downloadInfo = new DownloadInfo();
            String downloadUrl = params.optString("url");
            String packageName = params.optString("pkg");

            // The title field is filled with the download url.
            downloadInfo.title = downloadUrl;
            downloadInfo.packageName = packageName;

            ApkDownloadManager manager = ApkDownloadManager.getInstance();
            // The path is derived from the package name alone, so each package maps to one file.
            // An empty result makes the check below fail.
            String apkPath = manager.getApkPath(packageName);
            if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkPath)) {
                // Registered before the install or download starts. A second call for the same
                // package replaces the earlier DownloadInfo.
                manager.downloads.put(packageName, downloadInfo);
                File apkFile = new File(apkPath);
                // 安装包已存在时直接安装
                if (ApkDownloadManager.isApkOfPackage(apkPath, packageName)) {
                    manager.installApk(mActivity, apkFile, downloadInfo);
                    return;
                }
                Downloader.download(downloadUrl, apkFile, new ApkDownloadListener(manager, downloadInfo, mActivity, apkFile));
                return;
            }
            // Reached when url, pkg or the derived apk path is empty. The failure is raised
            // through the manager with the message "param error".
            downloadInfo.errorMessage = "param error";
            manager.notifyFailure(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询应用宝APP下载安装状态
     */
    @JavascriptInterface
    public JSONObject appDownloadStatusSync(JSONObject json) {
        // With no or an empty "package_list_and", the result has no "data" key. optString turns
        // non-string items into their text form.
        JSONObject result = new JSONObject();
        try {
            JSONObject params = json.optJSONObject("params");
            JSONArray packageArray = params.optJSONArray("package_list_and");
            if (packageArray != null && packageArray.length() > 0) {
                List<String> packageNameList = new ArrayList<>();
                for (int i = 0; i < packageArray.length(); i++) {
                    packageNameList.add(packageArray.optString(i));
                }
                result.put("data", ApkDownloadManager.getInstance().getStatusJson(packageNameList));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 安装APP
     */
    @JavascriptInterface
    public void installAppV2Async(JSONObject json, CompletionHandler handler) {
        // Runs on the main thread. handler is never called, and failures, including an IOException
        // from getCanonicalPath, are printed and dropped.
        MainHandler.getInstance().post(() -> {
            try {
                JSONObject params = json.optJSONObject("params");
                if (params != null) {
                    String filePath = params.optString("apkPath");
                    String packageName = params.optString("package_name");
                    // Only an APK in the app's own download folder (the parent of every APK path) goes to the installer.
                    File apkDir = new File(ApkDownloadManager.getInstance().getApkPath("")).getParentFile();
                    // Canonical paths resolve ".." and symbolic links. The trailing separator
                    // stops a sibling folder whose name merely starts with the same text from
                    // matching. A rejected path becomes "", but ApkInstaller.installApk is still
                    // called with it.
                    if (apkDir == null || !new File(filePath).getCanonicalPath().startsWith(apkDir.getCanonicalPath() + File.separator)) {
                        filePath = "";
                    }
                    // The package joins pendingPackages before installation starts, even when the
                    // path was cleared above.
                    ApkDownloadManager.getInstance().pendingPackages.add(packageName);
                    ApkInstaller.installApk(mActivity, filePath, packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 打开APP (param: url or pkgName)
     */
    @JavascriptInterface
    public void toOpenAppAsync(JSONObject json, CompletionHandler handler) {
        // A non-empty url takes priority and is opened as a URI, with pkgName ignored; otherwise
        // the package is launched by name.
        MainHandler.getInstance().post(() -> {
            JSONObject params = json.optJSONObject("params");
            if (params != null) {
                String url = params.optString("url");
                String pkgName = params.optString("pkgName");
                String needAwakeLog = params.optString("needAwakeLog");
                boolean isSuccess = !TextUtils.isEmpty(url) ? AppNavigator.openUri(mActivity, url) : AppNavigator.launchApp(mActivity, pkgName);
                if (isSuccess) {
                    // Needs a non-null handler. A missing params object sends no reply at all.
                    handler.complete();
                } else {
                    handler.faile("唤醒失败");
                }
            }
        });
    }

    /**
     * 获取App安装列表
     */
    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject json, CompletionHandler handler) {
        try {
            JSONObject params = json.optJSONObject("params");
            new AppListHelper();

            // buildPackageStatus is called statically and receives params as they are. On an
            // exception the page gets no reply.
            JSONObject result = AppListHelper.buildPackageStatus(params);
            handler.complete(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制
     */
    @JavascriptInterface
    public void copyAsync(JSONObject json, CompletionHandler handler) {
        // The text is copied even when it is empty. The toast appears only when msg is non-empty,
        // and handler is never called.
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            String text = params.optString("text");
            ActivityUtils.copyToClipboard(mActivity, text);

            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
        }
    }

    /**
     * toast
     */
    @JavascriptInterface
    public void toastAsync(JSONObject json, CompletionHandler handler) {
        // Shows msg only when it is non-empty; handler is never called.
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
        }
    }

    /**
     * 上报活动日志
     */
    @JavascriptInterface
    public void uploadActivityLogAsync(JSONObject json, CompletionHandler handler) {
        // Arguments go to EventTracker.logActivity in this order: entry id, acttype, act id, an
        // empty string, material id, type. destroyAccountSync uses the same order.
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            String actEntryId = params.optString("actentryid");
            String actId = params.optString("actid");
            String materialId = params.optString("materialid");
            String type = params.optString("type");
            EventTracker.logActivity(actEntryId, params.optString("acttype"), actId, "", materialId, type);
        }
    }

    /**
     * 上报错误日志
     */
    @JavascriptInterface
    public void uploadErrorLogAsync(JSONObject json, CompletionHandler handler) {
        // Passes socketype, errorInterfaceUrl and errormsg, with the literal text "null" as the
        // second argument.
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            ErrorReporter.report(params.optString("socketype"), "null", params.optString("errorInterfaceUrl"),
                    params.optString("errormsg"));
        }
    }

    /**
     * 获取轮询页数据
     *
     * @return 返回轮询值
     */
    @JavascriptInterface
    public void getPollingDataAsync(JSONObject json, CompletionHandler handler) {
        // Replies with whatever PollingReplyHolder.pollingData holds at call time; handler must be
        // non-null.
        handler.complete(PollingReplyHolder.pollingData);
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    public void savePictureAsync(JSONObject json, CompletionHandler handler) {
        // PictureSaver receives the raw json and handler and does its own parsing and replying.
        new PictureSaver(mActivity, json, handler).save();
    }

    /**
     * 上传图片
     * <p>
     * "params","url":"接口url" 接口URL   （必传）
     * "params","needDecryptResult":true 请求结果是否要解密（默认false不解密）
     * "content":"base64格式图片"
     * "params","encryptType":"1"或"2" 加密类型（默认2。1:json加密；2:paa8加密）
     */
    @JavascriptInterface
    public void uploadPictureAsync(JSONObject json, CompletionHandler handler) {
        if (json == null) {
            if (handler != null) {
                handler.faile("传参为空");
            }
            return;
        }
        JSONObject params = json.optJSONObject("params");
        if (params == null) {
            if (handler != null) {
                handler.faile("params参数非JSON对象");
            }
            return;
        }

        String url = params.optString("url");
        // The content is first decoded by PictureSaver.decodeContent, then turned into a Bitmap.
        // Either step failing stops with its own message, before the url is checked.
        final String content = PictureSaver.decodeContent(params.optString("content"));
        if (UrlUtils.isEmpty(content)) {
            if (handler != null) {
                handler.faile("content参数解析错误");
            }
            return;
        }
        Bitmap bitmap = BitmapDecoder.decode(content);
        if (bitmap == null) {
            if (handler != null) {
                handler.faile("content转为bitmap失败");
            }
            return;
        }
        boolean needDecryptResult = params.optBoolean("needDecryptResult", false);
        int encryptType = params.optInt("encryptType", 2);


        // Because this check comes after image decoding, a bad image is reported even when the
        // host would be rejected.
        if (!DomainChecker.isTrustedUrl(url)) {
            if (handler != null) {
                handler.faile("接口host不在白名单内url: " + url);
            }
            return;
        }

        // Only the response marker is set, so the upload body is never encrypted. Here 1 and 2 map
        // as in nativeRequestAsync.
        String encryptRsp = "";
        if (needDecryptResult) {
            encryptRsp = encryptType == 1 ? "e_j" : (encryptType == 2 ? "e_p" : "");
        }

        FileOutputStream fos = null;
        File tempFile = null, file = null;
        try {
            // Images are staged under the app's private files directory in "lscompress". They are
            // named by current milliseconds, as tempImage<millis>.temp and then
            // tempImage<millis>.jpg.
            File appExtDir = new File(AppGlobals.context.getFilesDir(), "lscompress");
            appExtDir.mkdirs();
            String tempName = "tempImage" + System.currentTimeMillis();
            tempFile = new File(appExtDir, tempName + ".temp");
            fos = new FileOutputStream(tempFile);
            // Writes JPEG at quality 100. The stream is closed just below and set to null, so the
            // finally block does not close it again.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            fos = null;
            file = new File(appExtDir, tempName + ".jpg");
            // Writing to .temp first and then renaming means the .jpg name appears only after the
            // whole image is written.
            tempFile.renameTo(file);
        } catch (Exception e) {
            // On any failure both files are removed, so no partial image stays behind, and the
            // page gets "存储图片失败".
            if (handler != null) {
                handler.faile("存储图片失败");
            }
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            if (file != null && file.exists()) {
                file.delete();
            }
            return;
        } finally {
            // fos is non-null here only when an exception hit before the explicit close above.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        RequestConfig.FileUpload fileUpload = new RequestConfig.FileUpload();
        fileUpload.name = "image/jpeg";
        fileUpload.file = file;
        RequestConfig.RequestConfigBuilder builder = new RequestConfig.RequestConfigBuilder();
        builder.url = url;
        builder.method = "POST";
        builder.responseEncoding = encryptRsp;
        builder.file = fileUpload;
        // Base parameters are left off this upload, while nativeRequestAsync sets only
        // includeAppParams and leaves this field as built.
        builder.includeBaseParams = false;
        RequestConfig requestConfig = builder.build();
        // JsFileCallback receives the FileUpload as well as handler, so it holds the staged file
        // when the response arrives.
        ApiRequester.execute(HttpHelper.typeMultipart, requestConfig, new JsFileCallback(handler, fileUpload));
    }

    @JavascriptInterface
    public void destroyAccountSync(JSONObject json) {
        try {
            // Loading is shown only for BaseActivity hosts, and both callback paths hide it with
            // the same check.
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).showDefaultLoading();
            }
            HashMap<String, String> params = new HashMap<>();

            // Sends an empty parameter map; on failure, the server's error message is toasted and
            // loading is hidden.
            HttpManager.request(ApiUrls.DESTROY_ACCOUNT_URL, params, new TypedCallback<String>() {
                @Override
                public void onFail(String errorCode, String errorMessage) {
                    ToastUtil.show(errorMessage);
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).dismissLoading();
                    }
                }

                @Override
                public void onSuccess(String data) {
                    EventTracker.logActivity("1000026",
                            "entry", "lscompress", "",
                            "5", "click");
                    ToastUtil.show("注销成功");
                    // The success toast and event are already sent by this point. A dead activity
                    // stops here, which skips logout, hiding the loading view and finish.
                    if (ClickGuard.isActivityDead(mActivity)) {
                        return;
                    }
                    //退出登录
                    AppNavigator.logout();

                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).dismissLoading();
                    }
                    // Closes the page only after logout has run.
                    mActivity.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void userLogOffAsync(JSONObject json, CompletionHandler handler) {
        //退出登录
        AppNavigator.logout();
        // Logs out locally without a server call and toasts a string resource; handler is never
        // called.
        ToastUtil.show(R.string.ak);
    }

    @JavascriptInterface
    public void payAsync(JSONObject json, CompletionHandler handler) {
        // Runs on the main thread and returns at once if the activity is already gone.
        MainHandler.getInstance().post(() -> {
            if (ClickGuard.isActivityDead(mActivity)) {
                return;
            }
            try {
                // callback is read from the top level of json, not from params. It only decides
                // whether handler is answered.
                String callback = json.optString("callback");
                JSONObject p = json.optJSONObject("params");
                String subOrderId = p.optString("payContent");

                // An empty payContent, or the literal text "null", ends the call without any
                // reply.
                if (TextUtils.isEmpty(subOrderId) || "null".equals(subOrderId)) {
                    return;
                }

                String payChannel = p.optString("type");
                String orderId = p.optString("orderId");
                String fromPosition = p.optString("fromKey");
                // fromPosition is chosen in this order: the fromKey param, then the MainActivity
                // vipPage's from key or the CommonH5Activity's from field, then the "from" query
                // parameter of that activity's url, and finally "H5".
                if (TextUtils.isEmpty(fromPosition)) {
                    if (mActivity instanceof MainActivity) {
                        WebPageView webPageView = ((MainActivity) mActivity).vipPage;
                        if (webPageView != null) {
                            fromPosition = webPageView.getFromKey();
                        }
                    } else if (mActivity instanceof CommonH5Activity) {
                        try {
                            fromPosition = ((CommonH5Activity) mActivity).from;
                            if (TextUtils.isEmpty(fromPosition)) {
                                fromPosition = Uri.parse(((CommonH5Activity) mActivity).url).getQueryParameter("from");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(fromPosition)) {
                        fromPosition = "H5";
                    }
                }
                // type "1" selects getWxPayChannel; any other value, including an absent type,
                // selects getAliPayChannel.
                PayChannel payment = "1".equals(payChannel)
                        ? PayChannel.Companion.getWxPayChannel()
                        : PayChannel.Companion.getAliPayChannel();
                // The result reaches the page only when callback was non-empty and handler
                // non-null. A failure is sent with an empty message.
                payment.pay(mActivity, subOrderId, orderId, fromPosition, (channel, isSuccess, resultCode) -> {
                    if (!TextUtils.isEmpty(callback) && handler != null) {
                        if (isSuccess) {
                            handler.complete();
                        } else {
                            handler.faile("");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public void updateVipDataSync(JSONObject json) {
        // Starts a VIP info load. Both callbacks have empty bodies, so the page gets no result
        // from this call.
        new VipInfoLoader().loadVipInfo(new VipInfoLoader.VipCallback() {
            @Override
            public void success(VipBean vipBean) {

            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    @JavascriptInterface
    public void requestPermissionAsync(JSONObject json, CompletionHandler handler) {
        Activity activity = mActivity;
        try {
            JSONObject params = json.optJSONObject("params");
            JSONArray permissionsJson = params.optJSONArray("permissions");

            int len = permissionsJson.length();
            List<String> allowedPermissions = new LinkedList<>();
            for (int i = 0; i < len; ++i) {
                String permissionItem = permissionsJson.optString(i);
                // Only camera, read-storage and write-storage permissions pass; others are dropped
                // silently. For example, [CAMERA, RECORD_AUDIO] requests CAMERA alone.
                if (Manifest.permission.CAMERA.equals(permissionItem)
                        || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionItem)
                        || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionItem)) {
                    allowedPermissions.add(permissionItem);
                }
            }
            // When nothing passes the filter, the call fails with "unsupported permissions" and no
            // prompt appears.
            if (allowedPermissions.isEmpty()) {
                handler.faile("unsupported permissions");
                return;
            }

            String[] permissions = new String[allowedPermissions.size()];
            for (int i = 0; i < allowedPermissions.size(); ++i) {
                permissions[i] = allowedPermissions.get(i);
            }

            PermissionRequester.getInstance();
            // PermissionCallback wraps handler, so the outcome of the prompt is answered through
            // it.
            PermissionRequester.requestPermissions(activity, permissions, new PermissionCallback(handler));
        } catch (Exception e) {
            // Any exception, such as a missing params object or permissions array, fails with its
            // message, which may be null.
            handler.faile(e.getMessage());
        }
    }

    @JavascriptInterface
    public void onUserInfoUpdateAsync(JSONObject json, CompletionHandler handler) {
    }
	
	@JavascriptInterface
	public void changeToAppPageAsync(JSONObject json, CompletionHandler handler) {
		MainHandler.getInstance().post(() -> {
			try {
				// Unlike the opt calls elsewhere, getJSONObject throws JSONException for a missing
				// or non-object params, and the catch below prints it.
				JSONObject params = json.getJSONObject("params");
				if (params == null) {
					return;
				}
				params.optInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}
}
