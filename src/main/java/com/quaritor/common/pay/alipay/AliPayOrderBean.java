/*
 * Serializable holder pairing an order id with the Alipay payment content string; @Keep stops
 * shrinking from removing or renaming it.
 */
package com.quaritor.common.pay.alipay;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AliPayOrderBean implements Serializable {

    private static final long serialVersionUID = 5459922258595555854L;
    public String orderId;
    public String payContent;

}
