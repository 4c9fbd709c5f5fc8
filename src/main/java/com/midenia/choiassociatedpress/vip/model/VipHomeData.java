/*
 * Holds the three lists of a home response, keywords, subscribed articles and column products,
 * each starting empty so absent keys leave empty lists.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class VipHomeData {

    @JSONField(name = "keywords")
    public ArrayList<Keyword> keywords = new ArrayList<>();
    @JSONField(name = "subscribed_list")
    public ArrayList<SubscribedArticle> subscribedList = new ArrayList<>();
    @JSONField(name = "roll_column_list")
    public ArrayList<RollColumnProduct> rollColumnList = new ArrayList<>();
}
