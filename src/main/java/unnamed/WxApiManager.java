/*
 * Singleton exposing the WeChat API object and the listener that receives auth results. Its
 * constructor first makes sure WxApiHolder exists, then copies its wxApi, and also reads
 * AppGlobals.context and the stored TokenInfo once.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxApiManager {
    private static WxApiManager instance;
    public Context context = AppGlobals.context;

    public TokenInfo account = TokenLoader.load(context);
    public WxLoginListener listener;
    IWXAPI wxApi;

    private WxApiManager() {
        WxApiHolder.getInstance(context);
        wxApi = WxApiHolder.wxApi;
    }

    public static WxApiManager getInstance() {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager();
                }
            }
        }
        return instance;
    }

}
