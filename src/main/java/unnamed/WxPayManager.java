/*
 * Lazily created singleton holding the WeChat API from WxApiHolder and the listener that the
 * current WeChat payment reports to.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxPayManager {
   private static WxPayManager instance;
   IWXAPI api;
   /**
    * Read at construction, so AppGlobals.context must be set before the first getInstance call.
    */
   private Context context = AppGlobals.context;
   public BooleanResultListener listener;

   private WxPayManager() {
      WxApiHolder.getInstance(context);
      api = WxApiHolder.wxApi;
   }

   public static WxPayManager getInstance() {
      if (instance == null) {
         synchronized (WxPayManager.class) {
            // Checked again inside the lock so two racing threads cannot both construct it.
            if (instance == null) {
               instance = new WxPayManager();
            }
         }
      }
      return instance;
   }
}
