/*
 * Carries a discount coupon id with its receive status, mapped by fastjson from keys of the same
 * names. It is Serializable so it can travel in Intents or Bundles.
 */
package com.midenia.choiassociatedpress.monitor.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DisCouponStatusBean implements Serializable{
    @JSONField(name = "discountCouponId")
    public int discountCouponId;
    @JSONField(name = "receiveStatus")
    public String receiveStatus;

    @Override
    public String toString() {
        return "DisCouponStatusBean{" +
                "discountCouponId=" + discountCouponId +
                ", receiveStatus='" + receiveStatus + '\'' +
                '}';
    }
}
