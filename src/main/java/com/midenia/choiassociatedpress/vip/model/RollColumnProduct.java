/*
 * Models one column product for a list that renders through the rolling ViewHolderFactory:
 * fastjson fills the fields, and type asks the factory which layout applies. The nested
 * article_list is parsed into a TalkNotice, and title, brief, startTime and endTime default to "".
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;
import com.midenia.choiassociatedpress.talk.model.TalkNotice;

import java.io.Serializable;

public class RollColumnProduct implements ViewTypeResolver, Serializable {
    @JSONField(name = "id")
    public int id;
    @JSONField(name = "product_id")
    public int productId;
    @JSONField(name = "title")
    public String title = "";
    @JSONField(name = "short_title")
    public String shortTitle;
    @JSONField(name = "brief")
    public String brief = "";
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "background_img")
    public String backgroundImg;
    @JSONField(name = "start_time")
    public String startTime = "";
    @JSONField(name = "end_time")
    public String endTime = "";
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "price")
    public String price;
    @JSONField(name = "is_subscribe")
    public int isSubscribe;
    @JSONField(name = "today_add_num")
    public int todayAddNum;
    @JSONField(name = "buy_num")
    public int buyNum;
    /**
     * An int here, while ProductDetail keeps expiry_date as a long.
     */
    @JSONField(name = "expiry_date")
    public int expiryDate;
    /**
     * The key isEverlasting is camel-case, unlike its snake-case neighbours.
     */
    @JSONField(name = "isEverlasting")
    public boolean isEverlasting;
    @JSONField(name = "is_follow")
    public int isFollow;
    @JSONField(name = "article_list")
    public TalkNotice articleList;

    /**
     * Returns the factory's getLayoutRes result for this object unchanged, so the item itself
     * makes no choice; which layout it gets depends entirely on the factory.
     */
    @Override
    public int type(ViewHolderFactory factory) {
        return factory.getLayoutRes(this);
    }
}
