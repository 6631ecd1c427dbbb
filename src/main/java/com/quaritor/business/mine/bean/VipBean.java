/*
 * Serializable holder for a user's VIP status fields, marked Keep so code shrinking leaves its
 * field names intact.
 */
package com.quaritor.business.mine.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VipBean implements Serializable {
    private static final long serialVersionUID = 2117232739392267607L;

    public int is_vip;
    public int vip_type;
    public long valid;
    public int is_trial;
}
