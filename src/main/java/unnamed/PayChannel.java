/*
 * Base for payment channels, each implementing pay. It holds one lazily built WxPayChannel and one
 * AliPayChannel, reached through Companion. The first getter call runs the matching factory, and
 * later calls return the same instance.
 */
package unnamed;

import android.app.Activity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public abstract class PayChannel {

   public static final Companion Companion = new Companion((byte) 0);
   private static final Lazy wxPayChannel = LazyKt.lazy(WxPayModelFactory.INSTANCE);
   private static final Lazy aliPayChannel = LazyKt.lazy(AliPayModelFactory.INSTANCE);

   public final static class Companion {
      final static KProperty[] delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "mWxPayModel", "getMWxPayModel()Lcom/quaritor/common/pay/wxpay/WxPayModel;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "mAliPayModel", "getMAliPayModel()Lcom/quaritor/common/pay/alipay/AliPayModel;"))};

      private Companion() {
      }

      /**
       * The byte only serves to reach the private constructor; its value is ignored.
       */
      public Companion(byte marker) {
         this();
      }

      public static WxPayChannel getWxPayChannel() {
         Lazy lazy = getWxPayChannelLazy();
         return (WxPayChannel) lazy.getValue();
      }

      public static AliPayChannel getAliPayChannel() {
         Lazy lazy = getAliPayChannelLazy();
         return (AliPayChannel) lazy.getValue();
      }
   }

   /**
    * Implementations report through resultCallback, which may be null, passing "1" as the channel
    * for WeChat and "2" for Alipay.
    */
   public abstract void pay(Activity activity, String payContent, String orderId, String from, PayResultCallback resultCallback);

   public static final Lazy getWxPayChannelLazy() {
      return wxPayChannel;
   }

   public static final Lazy getAliPayChannelLazy() {
      return aliPayChannel;
   }
}
