/*
 * Holds two ints parsed by fastjson: isUsable into usable, and experienceCouponNum.
 */
package com.midenia.choiassociatedpress.comment.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ExperienceCouponBean {
    @JSONField(name = "isUsable")
    public int usable;
    @JSONField(name = "experienceCouponNum")
    public int experienceCouponNum;
}
