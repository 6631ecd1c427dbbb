/*
 * Receives WeChat Pay results through the Open SDK and passes success or failure to the listener
 * held by the WxPayManager singleton. handleIntent calls onResp, which posts notifyPayResult to
 * the main thread and closes the screen at once, so delivery does not depend on this activity.
 */
package com.quaritor.lscompress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import unnamed.MainHandler;
import unnamed.WxApiHolder;
import unnamed.WxPayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while handling the intent closes the screen instead of leaving it open.
		try {
			WxApiHolder.getInstance(this);
			if (WxApiHolder.wxApi != null) {
				WxApiHolder.getInstance(this);
				if (!WxApiHolder.wxApi.handleIntent(getIntent(), this)) {
					finish();
				}
			}
		} catch (Exception e) {
			try {
				finish();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		WxApiHolder.getInstance(this);
		if (WxApiHolder.wxApi != null) {
			WxApiHolder.getInstance(this);
			WxApiHolder.wxApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The lambda captures the response, which is read on the main thread after finish.
			MainHandler.getInstance().post(() -> notifyPayResult(resp));
		}
		finish();
	}

	// 执行回调
	private static void notifyPayResult(BaseResp resp) {
		// Only errCode 0 gives true; -1, -2 and any other code leave false.
		boolean paySuccess = false;
		// 支付结果 0=成功
		switch (resp.errCode) {
			case 0:
				paySuccess = true;
				break;
			case -1:
				paySuccess = false;
				break;
			case -2:
				paySuccess = false;
				break;
		}
		WxPayManager manager = WxPayManager.getInstance();
		if (manager.listener != null) {
			manager.listener.onResult(paySuccess);
		}
	}
}
