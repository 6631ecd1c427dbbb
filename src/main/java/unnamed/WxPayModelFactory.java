/*
 * Kotlin zero-argument function that builds a new WxPayChannel for PayChannel's lazy delegate.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WxPayModelFactory extends Lambda implements Function0 {
   public static final WxPayModelFactory INSTANCE = new WxPayModelFactory();

   WxPayModelFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new WxPayChannel();
   }
}
