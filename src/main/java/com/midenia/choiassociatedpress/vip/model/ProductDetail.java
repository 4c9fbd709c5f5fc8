/*
 * Describes one product as fastjson binds it: scalar facts about the product plus lists of
 * SubscribedArticle, FreeTopItem and RollColumnProduct entries. The lists start empty, while
 * scalars and strings left out of the JSON keep 0 or null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetail implements Serializable {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "slogan")
    public String slogan;
    @JSONField(name = "img")
    public String img;
    /**
     * Kept as a String, as in RollColumnProduct, so the value is not parsed as a number here.
     */
    @JSONField(name = "price")
    public String price;
    @JSONField(name = "is_subscribe")
    public int isSubscribe;
    /**
     * A long here, whereas RollColumnProduct stores its expiry_date as an int.
     */
    @JSONField(name = "expiry_date")
    public long expiryDate;
    @JSONField(name = "product_id")
    public int productId;
    @JSONField(name = "buy_num")
    public int buyNum;
    @JSONField(name = "follow_num")
    public int followNum;

    @JSONField(name = "subscribed_list")
    public ArrayList<SubscribedArticle> subscribedList = new ArrayList<>();
    @JSONField(name = "free_top")
    public ArrayList<FreeTopItem> freeTop = new ArrayList<>();

    @JSONField(name = "roll_column_list")
    public ArrayList<RollColumnProduct> rollColumnList = new ArrayList<>();

    @JSONField(name = "plate_code")
    public String plateCode;
    @JSONField(name = "is_follow")
    public int isFollow;

    @JSONField(name = "share_img")
    public String shareImg;
    @JSONField(name = "share_url")
    public String shareUrl;
}
