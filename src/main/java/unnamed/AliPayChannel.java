/*
 * Pays through the Alipay SDK away from the calling thread, then reports the outcome to analytics
 * and to the caller's callback. pay queues doPay on the shared executor. doPay runs the payment,
 * wraps the returned map in AliPayResult and posts notifyResult through MainHandler.
 */
package unnamed;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class AliPayChannel extends PayChannel {

   private static final void doPay(final Activity activity, final String payContent, final String source, final PayResultCallback callback, final String orderId) {
      try {
         PayTask payTask = new PayTask(activity);
         // payV2 blocks until the payment flow ends, which is why pay runs this on the executor.
         // If anything here throws, the trace is printed and the callback is never called.
         Map<String, String> result = payTask.payV2(payContent, true);
         final AliPayResult aliPayResult = new AliPayResult(result);
         MainHandler.getInstance().post(() -> {
            notifyResult(aliPayResult, source, callback, orderId);
         });
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static final void notifyResult(AliPayResult aliPayResult, String from, PayResultCallback resultCallback, String orderId) {
      // Only resultStatus "9000" counts as success; a null or missing status gives false.
      boolean success = Intrinsics.areEqual((Object) aliPayResult.resultStatus, (Object) "9000");
      String eventId;
      if (Intrinsics.areEqual((Object) aliPayResult.resultStatus, (Object) "9000")) {
         eventId = "1000027";
      } else {
         eventId = "1000028";
      }

      EventTracker.logActivity(eventId, "page", "lscompress", "", from == null ? "OTHER" : from, "show");
      if (resultCallback != null) {
         resultCallback.onResult(orderId, success, "2");
      }

   }

   @Override
   public final void pay(final Activity activity, final String payContent, final String orderId, final String from, final PayResultCallback resultCallback) {
      Runnable runnable = () -> {
         doPay(activity, payContent, from, resultCallback, orderId);
      };
      ExecutorHolder.getInstance().execute(runnable);
   }
}
