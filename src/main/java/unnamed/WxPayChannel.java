/*
 * Pays through WeChat. pay copies the order's JSON fields into a PayReq and sends it through the
 * shared WxPayManager API. Before sending, it points the manager's single listener at this order.
 * The listener then logs the analytics event and calls back with channel "1". A second payment
 * started before the first reports replaces the listener, so only the later order gets called
 * back.
 */
package unnamed;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxPayChannel extends PayChannel {

   private static final void notifyResult(String from, PayResultCallback resultCallback, String orderId, Boolean it) {
      String eventId;
      // true logs the success event id and false the failure one, the same ids AliPayChannel uses.
      if (it) {
         eventId = "1000027";
      } else {
         eventId = "1000028";
      }

      EventTracker.logActivity(eventId, "page", "lscompress", "", from == null ? "OTHER" : from, "show");
      if (resultCallback != null) {
         resultCallback.onResult(orderId, it, "1");
      }

   }

   @Override
   public final void pay(Activity activity, String payContent, final String orderId, final String from, final PayResultCallback resultCallback) {
      try {
         // Malformed JSON is printed and nothing is sent; missing fields become empty strings
         // through optString.
         JSONObject json = new JSONObject(payContent);
         String appId = json.optString("appid");
         String partnerId = json.optString("partnerid");
         String prepayId = json.optString("prepayid");
         String packageValue = json.optString("package");
         String nonceStr = json.optString("noncestr");
         String timeStamp = json.optString("timestamp");
         String sign = json.optString("sign");
         WxPayManager manager = WxPayManager.getInstance();
         manager.listener = it -> {
            notifyResult(from, resultCallback, orderId, it);
         };
         PayReq req = new PayReq();
         req.appId = appId;
         req.partnerId = partnerId;
         req.prepayId = prepayId;
         req.packageValue = packageValue;
         req.nonceStr = nonceStr;
         req.timeStamp = timeStamp;
         req.sign = sign;
         // If the API is missing, no request is sent and the callback never fires. A request
         // WeChat does not take (e.g. WeChat not installed) is reported as unpaid.
         if (manager.api != null) {
            if (!manager.api.sendReq(req)) {
               manager.listener.onResult(false);
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }
}
