/*
 * Groups the lists of one page response: banners, column products, three VipMessage lists under
 * subscribed_list, follow_list and recommend_list, and free items under free_top. Every list
 * starts empty, so a key missing from the JSON leaves an empty list, not null.
 */
package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.rolling.bean.Banner;

import java.util.ArrayList;

public class VipPageData {

    @JSONField(name = "top_banner")
    public ArrayList<Banner> topBanner = new ArrayList<>();

    /**
     * Here roll_column_list parses into VipProduct, whereas VipHomeData reads the same key as
     * RollColumnProduct.
     */
    @JSONField(name = "roll_column_list")
    public ArrayList<VipProduct> rollColumnList = new ArrayList<>();
    @JSONField(name = "subscribed_list")
    public ArrayList<VipMessage> subscribedList = new ArrayList<>();
    @JSONField(name = "follow_list")
    public ArrayList<VipMessage> followList = new ArrayList<>();
    @JSONField(name = "recommend_list")
    public ArrayList<VipMessage> recommendList = new ArrayList<>();
    @JSONField(name = "free_top")
    public ArrayList<VipFreeItem> freeTop = new ArrayList<>();
}
