/*
 * Lazily creates one WeChat API object, stored in the static wxApi and registered with
 * WeChatConfig.appId on the first getInstance call. Later calls ignore their context, and wxApi
 * stays null until that first call.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WxApiHolder {
    Context context;

    public static WxApiHolder instance;

    public static IWXAPI wxApi;

    private WxApiHolder(Context context) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(WeChatConfig.appId);
    }

    public static WxApiHolder getInstance(Context context) {
        if (instance == null) {
            instance = new WxApiHolder(context);
        }
        return instance;
    }

}
