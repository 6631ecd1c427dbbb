/*
 * Kotlin zero-argument function whose invoke builds a new AliPayChannel; PayChannel hands INSTANCE
 * to its lazy delegate.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AliPayModelFactory extends Lambda implements Function0 {
   public static final AliPayModelFactory INSTANCE = new AliPayModelFactory();

   AliPayModelFactory() {
      super(0);
   }

   @Override
   public final Object invoke() {
      return new AliPayChannel();
   }
}
