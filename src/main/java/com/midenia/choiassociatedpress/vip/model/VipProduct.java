/*
 * A VIP product filled by fastjson, with each annotation mapping a JSON key to a field. Price and
 * both times are kept as strings. The isEverlasting key keeps its camel case, and read starts
 * false.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * VIP产品
 */
public class VipProduct {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "short_title")
    public String shortTitle;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String image;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "price")
    public String price;
    @JSONField(name = "is_subscribe")
    public int subscribed;
    @JSONField(name = "isEverlasting")
    public boolean everlasting;
    @JSONField(name = "product_id")
    public int productId;
    @JSONField(name = "start_time")
    public String startTime;
    @JSONField(name = "end_time")
    public String endTime;

    public boolean read = false;
}
