/*
 * Serializable order holder whose nested payContent carries the fields of a WeChat Pay request,
 * with @Keep on both classes so Gson can map the field names.
 */
package com.quaritor.common.pay.wxpay;

import androidx.annotation.Keep;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付请求数据
 */
@Keep
public class WxPayOrderBean implements Serializable {
    private static final long serialVersionUID = -3444649692828426316L;

    public String orderId;
    public PayContentBean payContent;

    @Keep
    public static class PayContentBean implements Serializable {
        private static final long serialVersionUID = -8816681313427973483L;

        public String appid;
        public String noncestr;
        /**
         * Gson reads and writes this field under the JSON name "package", which is a Java keyword
         * and cannot be a field name.
         */
        @SerializedName(value = "package")
        public String packageX;
        public String partnerid;
        public String prepayid;
        public String sign;
        public String timestamp;
    }

}
