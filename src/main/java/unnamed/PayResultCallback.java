/*
 * Receives a payment outcome: order id, success flag and channel code.
 */
package unnamed;

public interface PayResultCallback {

   void onResult(String orderId, boolean result, String channel);
}
