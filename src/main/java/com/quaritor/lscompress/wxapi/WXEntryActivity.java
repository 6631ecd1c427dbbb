/*
 * Receives WeChat login results from the Open SDK and turns a granted code into saved credentials
 * and a user-info request. The SDK calls onReq or onResp from handleIntent. onResp exchanges the
 * auth code for a token on ExecutorHolder and saves it to shared preferences, then starts the
 * user-info call with a UserInfoCallback on the main thread. Every failure or cancel goes through
 * notifyAuthResult to the listener on the WxApiManager singleton, not to this activity. The
 * activity finishes right after dispatching, so the async steps outlive it.
 */
package com.quaritor.lscompress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequester;
import unnamed.ExecutorHolder;
import unnamed.HttpCallback;
import unnamed.MainHandler;
import unnamed.RequestConfig;
import unnamed.TokenInfo;
import unnamed.TokenLoader;
import unnamed.UserInfoCallback;
import unnamed.UserInfoTask;
import unnamed.WeChatConfig;
import unnamed.WxApiHolder;
import unnamed.WxApiManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance is called only for its effect and its return value is unused; the null check
		// then reads the static wxApi field.
		WxApiHolder.getInstance(this);
		if (WxApiHolder.wxApi != null) {
			WxApiHolder.getInstance(this);
			// A true result means the SDK will call onReq or onResp, and those close the screen
			// themselves.
			if (WxApiHolder.wxApi.handleIntent(getIntent(), this)) {
				return;
			}
		}
		// An intent the SDK can't handle gets no answer, so nothing else would close this screen.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; without it the old launch intent would
		// be handled again.
		setIntent(intent);
		WxApiHolder.getInstance(this);
		if (WxApiHolder.wxApi != null) {
			WxApiHolder.getInstance(this);
			WxApiHolder.wxApi.handleIntent(getIntent(), this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	    // Requests from WeChat are not served here; the screen just closes.
	    finish();
	}
	
	@Override
	public void onResp(BaseResp resp) {
	    try {
	        // Responses of other types send no result and only reach the finish below.
	        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
	            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
	            if (sendAuthResp != null) {
	                // Error codes with no case here send nothing to the listener, though the
	                // activity still finishes.
	                switch (sendAuthResp.errCode) {
	                    case BaseResp.ErrCode.ERR_OK:
	                        String code = sendAuthResp.code;
	                        // The code from the auth response goes into the query of the token
	                        // exchange, together with the app id and secret from WeChatConfig.
	                        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
	                                + WeChatConfig.appId + "&secret="
	                                + WeChatConfig.appSecret + "&code="
	                                + code + "&grant_type=authorization_code";
	                        // The exchange runs off the main thread; onResp returns and calls
	                        // finish before it completes.
	                        ExecutorHolder.execute(new Runnable() {
	                            @Override
	                            public void run() {
	                                RequestConfig.RequestConfigBuilder tokenRequest = new RequestConfig.RequestConfigBuilder();
	                                tokenRequest.url = url;
	                                tokenRequest.method = "GET";
	                                tokenRequest.includeBaseParams = false;
	                                tokenRequest.includeAppParams = false;
	                                ApiRequester.execute(tokenRequest.build(), new HttpCallback() {
	                                    @Override
	                                    public void onSuccess(String response) {
	                                        try {
	                                            JSONObject json = new JSONObject(
	                                                    response);
	                                            String token = json
	                                                    .optString("access_token");
	                                            long expiresIn = json
	                                                    .optLong("expires_in");
	                                            String refreshToken = json
	                                                    .optString("refresh_token");
	                                            String openid = json.optString("openid");
	                                            // An error answer (errcode, no token) keeps the saved credentials.
	                                            if (TextUtils.isEmpty(token)) {
	                                                notifyAuthResult(2);
	                                                return;
	                                            }
	                                            TokenInfo info = new TokenInfo();
	                                            info.uid = openid;
	                                            info.accessToken = token;
	                                            info.refreshToken = refreshToken;
	                                            // The value is treated as seconds and turned into an
	                                            // absolute time in milliseconds, so 7200 becomes now
	                                            // plus 7,200,000. A missing or zero expires_in makes
	                                            // optLong give 0, which leaves expiresIn at its
	                                            // default.
	                                            final String expireTime = String
	                                                    .valueOf(expiresIn);
	                                            if (!TextUtils.isEmpty(expireTime)
	                                                    && !expireTime.equals("0")) {
	                                                info.expiresIn = Long
	                                                        .parseLong(expireTime) * 1000L + System
	                                                        .currentTimeMillis();
	                                            }

	                                            if (WXEntryActivity.this != null) {
	                                                SharedPreferences.Editor editor = WXEntryActivity.this
	                                                        .getSharedPreferences(
	                                                                "com_wx_sdk_android",
	                                                                MODE_APPEND)
	                                                        .edit();
	                                                // The token is stored under fixed keys in the
	                                                // com_wx_sdk_android preferences. scope, openId and
	                                                // unionId of info are never set in this method, so
	                                                // those three keys get whatever TokenInfo holds by
	                                                // default.
	                                                editor.putString("uid",
	                                                        info.uid);
	                                                editor.putString(
	                                                        "access_token",
	                                                        info.accessToken);
	                                                editor.putString(
	                                                        "refresh_token",
	                                                        info.refreshToken);
	                                                editor.putLong(
	                                                        "expires_in",
	                                                        info.expiresIn);
	                                                editor.putString("pay_token",
	                                                        info.scope);
	                                                editor.putString("key_pay_pf",
	                                                        info.openId);
	                                                editor.putString("key_pay_pf_key",
	                                                        info.unionId);
	                                                // commit writes synchronously before the post below,
	                                                // so anything the main-thread step reads from these
	                                                // preferences already sees the new values.
	                                                editor.commit();
	                                            }

	                                            // 在主线程执行UI相关的代码
	                                            MainHandler.getInstance().post(new Runnable() {
	                                                @Override
	                                                public void run() {
	                                                    // This runs on the main thread after the activity
	                                                    // has been told to finish, so it works through the
	                                                    // WxApiManager singleton rather than the activity.
	                                                    WxApiManager manager = WxApiManager.getInstance();
	                                                    // The account is reloaded through TokenLoader from
	                                                    // the manager's context rather than taken from info.
	                                                    // The task carries it together with the manager's
	                                                    // listener.
	                                                    manager.account = TokenLoader.load(manager.context);
	                                                    UserInfoTask task = new UserInfoTask();
	                                                    task.tokenInfo = manager.account;
	                                                    task.listener = manager.listener;
	                                                    // 获取用户信息
	                                                    // 拼接请求获取用户信息所需的字符串参数
	                                                    Map<String, String> params = new HashMap<>();
	                                                    // The access token and openid become the query
	                                                    // parameters of the userinfo endpoint.
	                                                    params.put("access_token", task.tokenInfo.accessToken);
	                                                    params.put("openid", task.tokenInfo.uid);

	                                                    // 发送请求获取用户信息
	                                                    RequestConfig.RequestConfigBuilder userInfoRequest = new RequestConfig.RequestConfigBuilder();
	                                                    userInfoRequest.url = "https://api.weixin.qq.com/sns/userinfo";
	                                                    userInfoRequest.params = params;
	                                                    userInfoRequest.method = "GET";
	                                                    userInfoRequest.includeBaseParams = false;
	                                                    userInfoRequest.includeAppParams = false;
	                                                    // UserInfoCallback receives this response; no result
	                                                    // is sent from this method on success.
	                                                    ApiRequester
	                                                            .execute(
	                                                                    userInfoRequest.build(),
	                                                                    new UserInfoCallback(
	                                                                            task,
	                                                                            manager.account));
	                                                }
	                                            });
	                                        } catch (Exception e) {
	                                            // Malformed JSON or any other failure while saving
	                                            // or posting is reported as an error.
	                                            e.printStackTrace();
	                                            // 通知授权登录结果
	                                            notifyAuthResult(2);
	                                        }
	                                    }

	                                    @Override
	                                    public void onError(String response) {
	                                        // 通知授权登录结果
	                                        notifyAuthResult(2);
	                                    }
	                                });
	                            }
	                        });

	                        break;
	                    // Denied, failed to send, unsupported and common errors all map to code 2,
	                    // the -2 error.
	                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
	                    case BaseResp.ErrCode.ERR_SENT_FAILED:
	                    case BaseResp.ErrCode.ERR_UNSUPPORT:
	                    case BaseResp.ErrCode.ERR_COMM:
	                        // 通知授权登录结果
	                        notifyAuthResult(2);
	                        break;
	                    // Only a user cancel maps to code 1, which the listener sees as -3.
	                    case BaseResp.ErrCode.ERR_USER_CANCEL:
	                        // 通知授权登录结果
	                        notifyAuthResult(1);
	                        break;
	                }
	            } else {
	                // 通知授权登录结果
	                notifyAuthResult(1);
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        // 通知授权登录结果
	        notifyAuthResult(2);
	    }
	    // finish runs on every path, including after an exception, and before any async work ends.
	    finish();
	}

	/**
	 * @param errorCode 1=取消 2=异常
	 */
	final void notifyAuthResult(final int errorCode) {
	    // 在主线程执行UI相关的代码
	    MainHandler.getInstance().post(new Runnable() {
	        @Override
	        public void run() {
	            // Posting means the listener is always called on the main thread, even when
	            // notifyAuthResult runs from the HTTP callback.
	            WxApiManager manager = WxApiManager.getInstance();
	            // Code 1 reaches the listener as onError(2, -3, "") and code 2 as onError(2, -2,
	            // ""). Any other value is dropped, and nothing is sent when no listener is set.
	            switch (errorCode) {
	                case 1:
	                    if (manager.listener != null) {
	                        manager.listener.onError(2, -3, "");
	                    }
	                    break;
	                case 2:
	                    if (manager.listener != null) {
	                        manager.listener.onError(2, -2, "");
	                    }
	                    break;
	            }
	        }
	    });
	}
}
