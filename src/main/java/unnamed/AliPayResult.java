/*
 * Copies the resultStatus, result and memo entries of an Alipay result map into fields. Other keys
 * are ignored, and a null map leaves all three fields null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

final class AliPayResult {

   /**
    * Read directly by AliPayChannel to decide success; it stays null when the map has no
    * resultStatus key.
    */
   String resultStatus;
   private String result;
   private String memo;

   public AliPayResult(Map<String, String> map) {
      if (map != null) {
         Iterator<String> keys = map.keySet().iterator();

         while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.equals(key, "resultStatus")) {
               this.resultStatus = map.get(key);
            } else if (TextUtils.equals(key, "result")) {
               this.result = map.get(key);
            } else if (TextUtils.equals(key, "memo")) {
               this.memo = map.get(key);
            }
         }
      }

   }

   @Override
   public final String toString() {
      return "resultStatus={" + this.resultStatus + "};memo={" + this.memo + "};result={" + this.result + "}";
   }
}
